/*
 * Turns an iTunes library XML file into sorted track lists and derives distinct artist and album
 * lists from them, then answers the browser's queries by artist and album name. getTracksList
 * parses through ITMLReader and sorts the result; getArtistsList and getAlbumsList reduce that
 * list, and the album pass also fetches cover art through ITunesControl while reporting progress
 * on a label. getMatchTracksList fills the shared static curr_itml_Tracks alongside the labels it
 * returns, so callers must read that field after each call and before the next one.
 */
package ITML;

import beltaNex.ITunesControl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.JLabel;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ITMLDistribute {
	/**
	 * Holds the tracks behind the last array returned by getMatchTracksList, index for index; each
	 * call replaces it.
	 */
	public static ArrayList curr_itml_Tracks;

	public static ArrayList getTracksList(String file){
		// XMLReaderFactory, used inside ITMLReader, picks the parser class named by this system
		// property, so it must be set before the reader is built.
		System.setProperty("org.xml.sax.driver","org.apache.xerces.parsers.SAXParser");
		ArrayList tracks=new ArrayList();
  	// If building the reader or parsing fails, the message is printed and tracks stays the empty
  	// list, which is then sorted and returned.
  	try{ ITMLReader reader=new ITMLReader(new InputSource(file)); tracks=reader.getTracks(); }
  	catch(SAXException ex){ System.out.println("ERROR: Cannot read iTunes Music Library:"+ex); }
  	catch(IOException ex){ System.out.println("ERROR: Cannot read iTunes Music Library:"+ex); }
  	// stable sorts: the last one is the primary key (artist, then album, then track number)
  	Collections.sort(tracks, new TrackComparator1());
  	Collections.sort(tracks, new TrackComparator2());
  	Collections.sort(tracks, new TrackComparator3());
  	return tracks;
  }


	/**
	 * Collects each distinct artist name by exact comparison, so names that differ only in case
	 * stay separate, then sorts them ignoring case; the nested scan costs tracks times artists
	 * comparisons.
	 */
	public static ArrayList getArtistsList(ArrayList tracks){
		ArrayList artists=new ArrayList();
  	for(Iterator it=tracks.iterator(); it.hasNext();){
  		ITMLArtist artist=new ITMLArtist();
  		artist.artist=((ITMLTrack)it.next()).artist;
  		boolean exists=false;
  		for(Iterator it2=artists.iterator(); it2.hasNext();){
  			ITMLArtist temp_artist=(ITMLArtist)it2.next();
  			if(artist.artist.equals(temp_artist.artist)){ exists=true; break; }
  		}
  		if(!exists){ artists.add(artist); }
  	}
  	Collections.sort(artists,new ArtistComparator());
  	return artists;
  }

	/**
	 * Builds one album per distinct album-and-artist pair. The first track met for a pair supplies
	 * the IDs used for its artwork, and for a list from getTracksList that is the album's lowest
	 * track number.
	 */
	public static ArrayList getAlbumsList(ArrayList tracks, JLabel cover){
		ArrayList albums=new ArrayList(); int page_count=0;
  	for(Iterator it=tracks.iterator(); it.hasNext();){
  		ITMLAlbum album=new ITMLAlbum();
  		ITMLTrack curr_track=(ITMLTrack)it.next();
  		album.album=curr_track.album;
  		boolean exists=false;
  		for(Iterator it2=albums.iterator(); it2.hasNext();){
  			ITMLAlbum temp_album=(ITMLAlbum)it2.next();
  			if(album.album.equals(temp_album.album)&&curr_track.artist.equals(temp_album.artist)){ exists=true; break; }
  		}
  		if(!exists){
  			album.artist=curr_track.artist;
  			album.firsttrackID=curr_track.trackID;
  			album.firsttrackPersistentID=curr_track.persistentID;
  			// Counts every new album, named or not, so the cover number shown on the label can run
  			// ahead of the covers actually loaded.
  			page_count++;
  			// Artwork is only requested for non-empty album names. Any exception from fetching or
  			// saving leaves artwork null, and the label only updates after both calls succeed.
  			if(album.album.length()>0){ try{ album.artwork=ITunesControl.getArtwork(album.firsttrackID,album.firsttrackPersistentID,100,false); ITunesControl.saveArtwork(album.firsttrackID,album.firsttrackPersistentID); cover.setText("<html><center>Loading library...<br>(Loading cover "+page_count+")</center></html>"); } catch(Exception ex){ album.artwork=null; } }
  			albums.add(album);
  		}
  	}
  	// Sorted by album name alone; the sort is stable, so same-named albums by different artists
  	// keep their input order.
  	Collections.sort(albums,new AlbumComparator());
  	return albums;
  }

	public static class AlbumComparator implements Comparator {
		public final int compare(Object object1, Object object2){
			return ((((ITMLAlbum)object1).album).compareToIgnoreCase(((ITMLAlbum)object2).album));
    }
  }

	public static class AlbumComparator2 implements Comparator {
    public final int compare(Object object1, Object object2){
			return ((((ITMLAlbum)object1).artist).compareToIgnoreCase(((ITMLAlbum)object2).artist));
    }
  }

	/**
	 * Orders by ascending track number; a track with no Track Number key keeps the default 0 and
	 * sorts first.
	 */
	static class TrackComparator1 implements Comparator {
		public final int compare(Object object1, Object object2){
			return (((ITMLTrack)object1).trackNumber)-(((ITMLTrack)object2).trackNumber);
  	}
  }

	static class TrackComparator2 implements Comparator {
		public final int compare(Object object1, Object object2){
			return (((ITMLTrack)object1).album).compareToIgnoreCase(((ITMLTrack)object2).album);
    }
  }

	static class TrackComparator3 implements Comparator {
		public final int compare(Object object1, Object object2){
			return (((ITMLTrack)object1).artist).compareToIgnoreCase(((ITMLTrack)object2).artist);
    }
  }

	static class ArtistComparator implements Comparator {
		public final int compare(Object object1, Object object2){
			return (((ITMLArtist)object1).artist).compareToIgnoreCase(((ITMLArtist)object2).artist);
    }
  }

	/**
	 * Linear search that returns the first track with this ID, or null if none matches.
	 */
	public static ITMLTrack getMatchTrack(ArrayList tracks, int trackid){
  	for(Iterator it=tracks.iterator(); it.hasNext();){
  		ITMLTrack track=(ITMLTrack)it.next();
  		if(track.trackID==trackid){ return track; }
  	}
  	return null;
  }

	/**
	 * "ALL" for artist or album acts as a wildcard. Labels take the form trackNumber, dot, name,
	 * e.g. "3. Intro".
	 */
	public static String[] getMatchTracksList(ArrayList tracks, String artist, String album){
		ArrayList match_tracks=new ArrayList();
		curr_itml_Tracks=new ArrayList();
  	for(Iterator it=tracks.iterator(); it.hasNext();){
  		ITMLTrack track=(ITMLTrack)it.next();
  		if((track.artist.equals(artist)||artist.equals("ALL"))&&(track.album.equals(album)||album.equals("ALL"))){
  			match_tracks.add(track.trackNumber+". "+track.name);
  			curr_itml_Tracks.add(track);
  		}
  		else if(artist.equals("ALL")&&album.equals("PODCASTS")&&track.genre.equals("Podcast")&&track.playCount==0){
  			match_tracks.add(track.name);
  			curr_itml_Tracks.add(track);
  		}
  	}
  	String tracks2[]=new String[match_tracks.size()];
  	for(int i=0; i<match_tracks.size(); i++){ tracks2[i]=(String)match_tracks.get(i); }
  	return tracks2;
  }

	/**
	 * Returns "ALL" first, then "PODCASTS" when artist is "ALL", then distinct album names in the
	 * input order; e.g. artist "ALL" with albums A and B gives ALL, PODCASTS, A, B.
	 */
	public static String[] getMatchAlbumsList(ArrayList albums, String artist){
		ArrayList match_albums=new ArrayList();
  	for(Iterator it=albums.iterator(); it.hasNext();){
  		ITMLAlbum album=(ITMLAlbum)it.next();
  		// Albums are deduplicated by name only, so same-titled albums by different artists appear
  		// once under "ALL".
  		if((album.artist.equals(artist)||artist.equals("ALL"))&&!match_albums.contains(album.album)){ match_albums.add(album.album); }
  	}
  	String albums2[]=new String[match_albums.size()+(artist.equals("ALL")?2:1)];
  	albums2[0]="ALL"; int add=1;
  	if(artist.equals("ALL")){ albums2[1]="PODCASTS"; add=2; }
  	for(int i=0; i<match_albums.size(); i++){ albums2[i+add]=(String)match_albums.get(i); }
  	return albums2;
  }

}
