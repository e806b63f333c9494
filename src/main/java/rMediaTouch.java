import Bradetor.MainWindow;

import beltaNex.ITunesControl;

import java.io.File;

public class rMediaTouch{ 
  public static MainWindow fen;

  public static void main(String args[]) {
    
    boolean SIMULATION = true;
    
    if (args.length>0) {
      if (args[0].equals("1")) SIMULATION = true; else
      if (args[0].equals("0")) SIMULATION = false;
    }
    
    boolean SHOW_VIDEO     = false;
    
    File dir = new File(System.getProperty("user.home") + "/Library/rMediaTouch/covers/");
    dir.mkdirs();
 
    ITunesControl iTC =  new ITunesControl();

    fen = new MainWindow(SIMULATION, iTC, SHOW_VIDEO);
    
  }
}
