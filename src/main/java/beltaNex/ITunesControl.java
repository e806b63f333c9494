/*
 * Controls the desktop music player and reads its state by running AppleScript text through
 * NSAppleScript. Instance methods send playback commands and poll the current track, its length,
 * position, shuffle and play state into public fields, which updateTime refreshes and getTimeStamp
 * formats. Static methods fetch a track's cover as raw data and cache it as PNG files under the
 * user's Library/rMediaTouch/covers folder, keyed by persistent ID, with an empty file marking a
 * track that has no cover. Failures are mostly turned into empty strings, zeros or an exception
 * with the message No Artwork instead of being passed on.
 */
package beltaNex;

import Bradetor.MainWindow;

import ITML.ITMLTrack;

import com.apple.cocoa.foundation.NSAppleEventDescriptor;
import com.apple.cocoa.foundation.NSAppleScript;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSMutableDictionary;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ITunesControl {
  
  /**
   * Starts as an empty ITMLTrack; nothing in this class assigns it again.
   */
  public ITMLTrack current;
  /**
   * current_time is the track length and current_time_count the play position, both in whole
   * seconds and set by updateTime; getTimeStamp shows nothing while current_time is 0.
   */
  public int current_time = 0, current_time_count;
  public boolean playing,shuffle=false,hasartwork=false;

  public ITunesControl() {
    current = new ITMLTrack();
  }
  
  public void open(String file) {
    try {
      // Backslashes are escaped before quotes, so the backslashes added for quotes are not
      // doubled; for example, a path a"b becomes a\"b inside the AppleScript string.
      String s_list = "tell application \"itunes\" to open { POSIX file \""+file.replace("\\", "\\\\").replace("\"", "\\\"")+"\" }";
      doScript(s_list);
    } catch (NullPointerException e) { System.out.println("FEHLER: Cannot play file: " + e); }
  }

  public void run() {
    doScript("run application \"itunes\"");
  }

  public void play() {
    doScript("tell application \"itunes\" to play");
  }
  
  public void pause() {
    doScript("tell application \"itunes\" to pause");
  }
  
  public void playpause() {
    doScript("tell application \"itunes\" to playpause");
  }
  
  public void next() {
    doScript("tell application \"itunes\" to next track");
  }
  
  public void prev() {
    doScript("tell application \"itunes\" to previous track");
  }
  
  public void shuffle(boolean b) {
    doScript("tell application \"itunes\" to set shuffle of (current playlist) to " + b);
  }
  
  public static void saveArtwork(int db_id, String pers_id) {
    File f = new File(System.getProperty("user.home") + "/Library/rMediaTouch/covers/" + pers_id + ".png");
    
    // Runs only when no cache file exists yet, so a stored cover or an empty no-cover marker is
    // never fetched again.
    if (!f.exists()) {
      try {
        NSData artworkData = doDataScript("tell application \"iTunes\" to return (data of artwork 1 of (track 1 of library playlist 1 where database ID is \"" + db_id + "\")) as picture");
        byte[] raw = artworkData.bytes(0, artworkData.length());
        // The first 222 bytes of the returned data are dropped, and the rest is written as the
        // file.
        byte[] png = new byte[raw.length - 222];
        for (int i=222; i<raw.length; i++) {
          png[i-222] = raw[i];
        }
        try {
          FileOutputStream out = new FileOutputStream(f);
          out.write(png,0,png.length);
          out.close();
        } catch (IOException ex) {
          System.out.println("Cannot write file " + f.getPath() + ": " + ex);
        }
      } catch (NullPointerException e) { 
        byte[] png = new byte[0];
        try {
          FileOutputStream out = new FileOutputStream(f);
          out.write(png,0,png.length);
          out.close();
        } catch (IOException ex) {
          System.out.println("Cannot write file " + f.getPath() + ": " + ex);
        }
      }
    }
  }
  
  public static ImageIcon getArtwork(int db_id, String pers_id, int resizeTo, boolean overwrite) throws Exception {
    byte[] png;
    String fileName;
    // Scaled covers get their own cache file with the size in the name; for example, persistent ID
    // X with resizeTo 64 gives X.64.png, while a size of 0 or less uses X.png.
    if (resizeTo > 0) {
      fileName = System.getProperty("user.home") + "/Library/rMediaTouch/covers/" + pers_id + "." + resizeTo + ".png";
    } else {
      fileName = System.getProperty("user.home") + "/Library/rMediaTouch/covers/" + pers_id + ".png";
    }
    File f = new File(fileName);
    boolean generate = true;
    if (f.exists() && !overwrite) {
      generate = false;
      try {
        // This Exception is not an IOException, so it leaves the method directly instead of
        // reaching the catch below.
        if (f.length() < 10) {
          throw new Exception("No Artwork");
        }
        InputStream is = new FileInputStream(f);
        
        png = new byte[(int) f.length()];
        
        // Read bytes from the file
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked for, so it loops until the array is full or the
        // stream ends.
        while (offset < png.length && (numRead=is.read(png, offset, png.length-offset)) >= 0) {
          offset += numRead;
        }
        // Close the input stream
        is.close();
      } catch (IOException ex) {
        System.out.println("Cannot read file: " + f.getPath() + ": " + ex);
        png = new byte[0];
        throw new Exception("No Artwork");
      }
    } else {
      try {
        NSData artworkData = doDataScript("tell application \"iTunes\" to return (data of artwork 1 of (track 1 of library playlist 1 where database ID is \"" + db_id + "\")) as picture");
        byte[] raw = artworkData.bytes(0, artworkData.length());
        png = new byte[raw.length - 222];
        for (int i=222; i<raw.length; i++) {
          png[i-222] = raw[i];
        }
      } catch (NullPointerException e) { 
        png = new byte[0];
        FileOutputStream out = new FileOutputStream(f);
        out.write(png,0,png.length);
        out.close();
        throw new Exception("No Artwork");
      }
    }
    ImageIcon image = new ImageIcon(png);
    Image out;
    if (resizeTo > 0) {
      out = image.getImage().getScaledInstance(resizeTo,resizeTo,Image.SCALE_AREA_AVERAGING);
      image = new ImageIcon(out);
    } else {
      out = image.getImage();
    }
    // Only freshly fetched images are stored; they are redrawn into an RGB image without alpha and
    // written as PNG, so a scaled request caches the scaled picture.
    if (generate && pers_id.length() > 0) {
      try {
        int w = out.getWidth(null);
        int h = out.getHeight(null);
        BufferedImage bufferedImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        g2d.drawImage(out, 0, 0, null);
        g2d.dispose();
        ImageIO.write(bufferedImage, "png", f);
      } catch (IOException ex) {
        System.out.println("Cannot write file: " + f.getPath() + ": " + ex);
        png = new byte[0];
      }
    }
    return image;
  }
  
  /**
   * Scales to a square of resizeTo pixels without keeping the aspect ratio.
   */
  public static ImageIcon resizeArtwork(ImageIcon icon, int resizeTo) {
    Image out = icon.getImage().getScaledInstance(resizeTo,resizeTo,Image.SCALE_AREA_AVERAGING);
    return new ImageIcon(out);
  }
  
  public int getCurrentID() {
    try {
      // A failed script returns an empty string, which parseInt rejects, so a result of 0 means no
      // current track ID could be read.
      return Integer.parseInt( doScript("tell application \"itunes\" to return database id of (current track)") );
    } catch (NullPointerException e) { 
      return 0;
    } catch (NumberFormatException f) {
      return 0;
    }
  }
  
  public ITMLTrack getCurrent() {
    ITMLTrack tt = new ITMLTrack();
    
    try {
      tt.artist = doScript("tell application \"itunes\" to return artist of (current track)");
      tt.album = doScript("tell application \"itunes\" to return album of (current track)");
      tt.name = doScript("tell application \"itunes\" to return name of (current track)");
      // If the track number is not a number, the times are reset and the track is returned with
      // whatever fields were already set.
      tt.trackNumber = Integer.parseInt(
        doScript("tell application \"itunes\" to return track number of (current track)")
      );
    } catch (NullPointerException | NumberFormatException e) { 
      current_time_count = 0;
      current_time = 0;
      System.out.println("WARNING: Cannot get current song from iTunes. Probably harmless.");
    }
    
    return tt;
  }
  
  public void updateTime() {
    try {
      String shuffleState = doScript("tell application \"itunes\" to return shuffle of (current playlist)");
      if (shuffleState.equals("true")) this.shuffle = true;
      else this.shuffle = false;
      MainWindow.updateShuffle();
      
      String playerState = doScript("tell application \"itunes\" to return player state");
      // playing is true only when the reported state text is exactly kPSP.
      if (playerState.equals("kPSP")) this.playing = true;
      else this.playing = false;
      MainWindow.updatePlay();
      
      String s_time = doScript("tell application \"itunes\" to return finish of (current track)");
      String s_time_2 =  doScript("tell application \"itunes\" to return player position");
      try {
        // Values are parsed as floats and truncated, so 245.7 gives 245; if either parse fails,
        // both are set to 0.
        current_time = (int)Float.parseFloat(s_time);
        current_time_count = (int)Float.parseFloat(s_time_2);
      } catch (NumberFormatException e) {
        current_time = 0;
        current_time_count = 0;
      }
    } catch (NullPointerException e) {
      System.out.println("WARNING: Cannot get playtime from iTunes. No song loaded?");
    }
  }
  
  public String getTimeStamp() {
    if (current_time > 0) {
      // Example: a position of 75 and a length of 245 give 1:15 / 4:05.
      return timeStamp(current_time_count) + " / " + timeStamp(current_time);
    } else return "";
  }
  
  private String doScript(String s) {
    try {
      NSAppleScript script = new NSAppleScript(s);
      NSMutableDictionary error = new NSMutableDictionary();
      NSAppleEventDescriptor process = script.execute(error);
      // A NullPointerException while running the script or reading its result is logged and
      // returned as an empty string, so callers get empty text instead of an exception.
      return process.stringValue();
    } catch (NullPointerException e) { System.out.println("WARNING: Cannot run applescript: " + e); return ""; }
  }
  /**
   * Unlike doScript, this catches nothing; its callers catch NullPointerException themselves.
   */
  private static NSData doDataScript(String s) {
    NSAppleScript script = new NSAppleScript(s);
    NSMutableDictionary error = new NSMutableDictionary();
    NSAppleEventDescriptor process = script.execute(error);
    return process.data();
  }
  /**
   * Minutes are not wrapped into hours and seconds are zero-padded; for example, 605 gives 10:05
   * and 59 gives 0:59.
   */
  private String timeStamp(int sec) {
    int min = 0;
    if (sec >= 60) {
      min = sec / 60;
      sec = sec % 60;
    }
    String s_min = Integer.toString(min);
    String s_sec;
    if (sec >= 10) {
      s_sec = Integer.toString(sec);
    } else {
      s_sec = "0" + Integer.toString(sec);
    }
    return s_min + ":" + s_sec;
  }
}
