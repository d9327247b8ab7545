package pkg_list;

import java.util.LinkedHashMap;

/**
 * One page of key-value pairs. Each array is kept as a ListVal of its VALTYPE.
 */
public class ListPage
{
    public final int id;
    public LinkedHashMap<Integer,ListVal> vals = new LinkedHashMap<>();

    public ListPage(int id) {this.id=id;}

    public void put(int key,boolean[] content) {vals.put(key,new ListVal(ListVal.VALTYPE.BOOL,ListVals.parseBytes_boolean(content)));}
    public void put(int key,int[] content) {vals.put(key,new ListVal(ListVal.VALTYPE.INT,ListVals.parseBytes_int(content)));}
    public void put(int key,long[] content) {vals.put(key,new ListVal(ListVal.VALTYPE.LONG,ListVals.parseBytes_long(content)));}
    /** Joined with '\0' as UTF-8, which ListVals.getStrings splits back. */
    public void put(int key,String[] content) {vals.put(key,new ListVal(ListVal.VALTYPE.UTF8,ListVals.parseBytes_str(String.join("\0",content))));}

    public byte[] getBytes(int key) {return vals.get(key).bytes;}
    public boolean[] getBooleans(int key) {return ListVals.getBooleans(getBytes(key));}
    public int[] getInts(int key) {return ListVals.getInts(getBytes(key));}
    public long[] getLongs(int key) {return ListVals.getLongs(getBytes(key));}
}
