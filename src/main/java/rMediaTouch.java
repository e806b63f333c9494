/*
 * Starts the app: an optional first argument sets fullscreen, a covers folder is created under the
 * user's home, then the main window opens with an ITunesControl.
 */
import Bradetor.MainWindow;

import beltaNex.ITunesControl;

import java.io.File;

public class rMediaTouch{ 
  public static MainWindow fen;

  public static void main(String args[]) {
    
    boolean FULLSCREEN = true;
    
    if (args.length>0) {
      // Only "1" or "0" change the mode; any other value, or no argument, keeps fullscreen.
      if (args[0].equals("1")) FULLSCREEN = true; else
      if (args[0].equals("0")) FULLSCREEN = false;
    }
    
    boolean SHOW_CURSOR    = false;
    
    File dir = new File(System.getProperty("user.home") + "/Library/rMediaTouch/covers/");
    dir.mkdirs();
 
    ITunesControl iTC =  new ITunesControl();

    fen = new MainWindow(FULLSCREEN, iTC, SHOW_CURSOR);
    
  }
}
