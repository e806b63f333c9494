/*
 * Plain holder for one library entry: ITMLReader fills the fields whose keys appear in the file,
 * and ITMLDistribute sorts and filters on them.
 */
package ITML;

public class ITMLTrack {
	public String name, artist, album, genre, kind, dateModified, dateAdded, playDateUTC, persistentID, trackType, location;
	public long size;
	public int trackID, totalTime, discNumber, discCount, trackNumber, trackCount, year, bitRate, sampleRate, playCount, playDate, rating, artworkCount, season, fileFolder, libraryFolder;
  /**
   * Every field starts at "" or 0, so sorting and matching never meet null for keys the file
   * omits.
   */
  public ITMLTrack(){
  	name="";
  	artist="";
  	album="";
  	genre="";
  	kind="";
  	dateModified="";
  	dateAdded="";
  	playDateUTC="";
		persistentID="";
		trackType="";
		location="";
		trackID=0;
		size=0;
		totalTime=0;
		discNumber=0;
		discCount=0;
		trackNumber=0;
		trackCount=0;
		year=0;
		bitRate=0;
		sampleRate=0;
		playCount=0;
		playDate=0;
		rating=0;
		artworkCount=0;
		season=0;
		fileFolder=0;
		libraryFolder=0;
  }
}
