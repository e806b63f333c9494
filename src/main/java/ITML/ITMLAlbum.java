/*
 * Public data holder for one album: artist, title, first track identifiers and artwork.
 */
package ITML;

import javax.swing.ImageIcon;

public class ITMLAlbum {
	public String artist, album;
	public String firsttrackPersistentID;
	public ImageIcon artwork;
  public int firsttrackID;
  public ITMLAlbum(){
  	artist="";
  	album="";
  	firsttrackPersistentID="";
  }
}
