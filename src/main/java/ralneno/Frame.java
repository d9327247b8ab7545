/*
 * Base window for working on a .list file: subclasses supply new_file, save, load and update,
 * while this class picks the current file through a shared file chooser and tracks an autosave
 * file. Closing the window only sets request_close, leaving the actual close to code that polls
 * it. auto must run before set_auto or autosave can target the autosave file, since only auto
 * assigns it.
 */
package ralneno;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import daldanor.HardInfo;
import daldanor.Screen;

public abstract class Frame extends JFrame {
	/**
	 * Static, so every frame shares one chooser and the directory it last used.
	 */
	protected static final JFileChooser fc = new JFileChooser();
	public boolean request_close = false;
	public boolean request_fullscreen = true;

	protected File file = null;
	protected File auto = null;

	public Frame(String title){ // Constructor
		///////////
		// FRAME //
		///////////
		init_dialog();
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
		@Override
		public void windowClosing(WindowEvent e) {
			request_close = true;
		}
		});
		// The window starts at half the screen width and height, centred on screen.
		setSize(Screen.w/2, Screen.h/2);
		setLocationRelativeTo(null);
		setTitle(title);
	}

	// FILE DIALOG
	private void init_dialog(){
		fc.setCurrentDirectory(new File("."));
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setFileFilter(new FileFilter() {
		@Override
		public String getDescription() {
			return ".list paginated key-value pairs";
		}
		@Override
		public boolean accept(File f) {
			if (f.isDirectory()) return true;
			String filename = f.getName().toLowerCase(); 
			return filename.endsWith(".list");
		}
		});
	}

	////////////////
	// AUTO SAVE //
	///////////////
	public void auto(){
		// Relative to the working directory. If the file exists it becomes the current file and is
		// loaded at startup, once the window is built and reset.
		auto = new File(HardInfo.AUTO);
		if(auto.exists() && auto.isFile()){
			file = auto;
			load(false);
		}
	}
	public void set_auto(){
		file = auto;
		save(false);
	}

	///////////////////////
	// DATA STRUCTURE UI //
	///////////////////////
	public abstract void update();


	//////////////
	// FILE SYS //
	//////////////
	private void select_file(boolean save){
		int returnVal = save ? fc.showSaveDialog(this) : fc.showOpenDialog(this);
		File file = null;
		// Cancelling the dialog leaves the current file unchanged.
		if (returnVal == JFileChooser.APPROVE_OPTION) { 
			file = fc.getSelectedFile();
			// A name picked without the .list ending gets it appended, so notes becomes
			// notes.list.
			if(!file.getName().endsWith(".list")){
				file = new File(file.getAbsolutePath()+".list");
			}
			this.file = file;
		}
	}
	public abstract void new_file();
	public void save(boolean change_file){
		// After a cancelled dialog the file stays as before, possibly null, and save() is still
		// called.
		if(file == null || change_file){ select_file(true); }
		save();
	} public abstract void save();
	public void load(boolean change_file){
		if(file == null || change_file){ select_file(false); }
		if(file == null){ return; } // dialog cancelled without a file
		File alt_file = new File(file.getAbsolutePath()+".list");
		// Falls back to the name with .list appended when the plain name does not exist, so data
		// resolves to data.list.
		if(!file.exists() && alt_file.exists()){ file = alt_file; }
		load();
	} public abstract void load();
	public void autosave(){
		// Compared by identity, so only the object set from auto counts; a file picked in the
		// dialog with the same path does not trigger a save.
		if(file != null && file == auto){
			save(false);
		}
	}
}
