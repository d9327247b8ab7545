/*
 * Names a group of Content entries, and its label shows group_size, a count kept apart from the
 * list.
 */
package jallenor;

import java.util.ArrayList;

public class Tag
{
    public String name;
    public ArrayList<Content> group = new ArrayList<>();
    public int group_size=0;

    public Tag(String name) {this.name=name;}

    @Override
    public String toString() {return (name.isEmpty() ? "Untitled tag" : name)+" ("+group_size+")";}

    /**
     * Matches by reference, so a separate Content with equal fields is not found.
     */
    public boolean has_content(Content content)
    {
        for (Content c:group) if (c == content) return true;
        return false;
    }
}
