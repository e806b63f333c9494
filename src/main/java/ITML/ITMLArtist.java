/*
 * Holds one artist name, starting as empty rather than null.
 */
package ITML;

public class ITMLArtist {
	public String artist;
  public ITMLArtist(){
  	artist="";
  }
}
