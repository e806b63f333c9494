/*
 * Streams the library plist through SAX and builds one ITMLTrack per entry of the top-level Tracks
 * dictionary. startElement tracks dict nesting and notes when the dict that follows the Tracks key
 * opens. characters gathers key text into currentName and value text into currentValue, and
 * endElement then copies the value into the matching field of the last track in the list. A Track
 * ID key starts a new track, so each entry's Track ID must come before its other keys. Reaching
 * the Playlists key turns track parsing off for the rest of the file.
 */
package ITML;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class ITMLReader extends DefaultHandler {
  /**
   * Result list filled during the parse; getTracks returns this same instance.
   */
  private ArrayList tracks=null;
  private XMLReader itmlParser=null;
  private InputSource inputFile=null;

  private String lastKeyContents="";
  private String lastStartElementName="";
  private String lastEndElementName="";
  /**
   * True only between the start and end of a key element, so key text goes to currentName and not
   * to currentValue.
   */
  private boolean insideKey=false;

  /**
   * Depth of the Tracks dict once it is found; each track's own dict sits one level deeper.
   */
  private int trackDictLevel=0;
  private int currentDictLevel=0;

  private boolean isReadingTrackData=false;
  private boolean parsingTracks=false;
  private boolean parsingPlayLists=false;

  /**
   * Disables external entities and external DTD loading so the parse reads only the given input;
   * features the parser lacks are skipped. The reader registers itself for both content events and
   * errors.
   */
  public ITMLReader(InputSource input) throws SAXException{
    tracks=new ArrayList();

    itmlParser = XMLReaderFactory.createXMLReader();
    disableFeature("http://xml.org/sax/features/external-general-entities");
    disableFeature("http://xml.org/sax/features/external-parameter-entities");
    disableFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd");
    itmlParser.setContentHandler(this);
    itmlParser.setErrorHandler(this);

    inputFile=input;
  }

  private void disableFeature(String feature){
    try{ itmlParser.setFeature(feature,false); }
    catch(SAXException ex){ /* feature not supported by this parser */ }
  }


  /**
   * Runs the whole parse synchronously. The flag must be on before parse starts, because
   * endElement only stores fields while it is set.
   */
  public ArrayList getTracks() throws IOException, SAXException {
    parsingTracks=true;

    itmlParser.parse(inputFile);

    parsingTracks=false;

    return tracks;
  }

  public void startElement(String uri, String localName, String qName, Attributes atts){
    lastStartElementName=localName;
    insideKey=localName.equals("key");

    if(localName.equals("dict")){ currentDictLevel++; }

   	// Clearing both buffers at every dict start drops the key text that named the dict, such as
   	// "Tracks" or a track's numeric key, so it is never taken as a field name.
   	if(localName.equals("dict")){ currentName=new StringBuffer(""); currentValue=new StringBuffer(""); }

    // The dict that opens right after the key "Tracks" is the track container, and its depth
    // becomes trackDictLevel.
    if(parsingTracks&&localName.equals("dict")&&lastKeyContents.equals("Tracks")){
      trackDictLevel=currentDictLevel;
      isReadingTrackData=true;
    }

  }

  private StringBuffer currentValue=new StringBuffer("");
  private StringBuffer currentName=new StringBuffer("");

  public void endElement(String uri, String localName, String qName){
    lastEndElementName=localName;
    insideKey=false;

    if(localName.equals("dict")){ currentDictLevel--; }

    // Key ends are skipped so that currentName survives until its value element closes.
    if(parsingTracks&&!localName.equals("key")){
      // Closing the Tracks dict brings the depth below trackDictLevel and stops value collection.
      if(currentDictLevel<trackDictLevel&&isReadingTrackData) isReadingTrackData=false;

      // Example: key "Year" followed by integer 1999 sets year to 1999 on the last track.
      // Unmatched names are just cleared. Numeric fields go through Integer.parseInt, and size
      // goes through Long.parseLong.
      if(currentName.length()>0&&parsingTracks){
       	if(currentName.toString().equals("Track ID")){ tracks.add(new ITMLTrack()); ((ITMLTrack)tracks.get(tracks.size()-1)).trackID=Integer.parseInt(currentValue.toString()); }
       	else if(currentName.toString().equals("Name")){ ((ITMLTrack)tracks.get(tracks.size()-1)).name=currentValue.toString(); }
       	else if(currentName.toString().equals("Artist")){ ((ITMLTrack)tracks.get(tracks.size()-1)).artist=currentValue.toString(); }
       	else if(currentName.toString().equals("Album")){ ((ITMLTrack)tracks.get(tracks.size()-1)).album=currentValue.toString(); }
       	else if(currentName.toString().equals("Genre")){ ((ITMLTrack)tracks.get(tracks.size()-1)).genre=currentValue.toString(); }
       	else if(currentName.toString().equals("Kind")){ ((ITMLTrack)tracks.get(tracks.size()-1)).kind=currentValue.toString(); }
      	else if(currentName.toString().equals("Date Modified")){ ((ITMLTrack)tracks.get(tracks.size()-1)).dateModified=currentValue.toString(); }
      	else if(currentName.toString().equals("Date Added")){ ((ITMLTrack)tracks.get(tracks.size()-1)).dateAdded=currentValue.toString(); }
      	else if(currentName.toString().equals("Play Date UTC")){ ((ITMLTrack)tracks.get(tracks.size()-1)).playDateUTC=currentValue.toString(); }
      	else if(currentName.toString().equals("Persistent ID")){ ((ITMLTrack)tracks.get(tracks.size()-1)).persistentID=currentValue.toString(); }
      	else if(currentName.toString().equals("Track Type")){ ((ITMLTrack)tracks.get(tracks.size()-1)).trackType=currentValue.toString(); }
        else if(currentName.toString().equals("Location")){
          // URI.getPath decodes escapes, so "%20" in the location becomes a space; a value that is
          // not a valid URI is kept raw.
          try{ URI locationUri=new URI(currentValue.toString()); ((ITMLTrack)tracks.get(tracks.size()-1)).location=locationUri.getPath(); }
          catch(URISyntaxException ex){ System.out.println("WARNING: XML-Parsing error (URI conversion): "+ex); ((ITMLTrack)tracks.get(tracks.size()-1)).location=currentValue.toString(); }
        }
        else if(currentName.toString().equals("Total Time")){ ((ITMLTrack)tracks.get(tracks.size()-1)).totalTime=Integer.parseInt(currentValue.toString()); }
      	else if(currentName.toString().equals("Disc Number")){ ((ITMLTrack)tracks.get(tracks.size()-1)).discNumber=Integer.parseInt(currentValue.toString()); }
      	else if(currentName.toString().equals("Disc Count")){ ((ITMLTrack)tracks.get(tracks.size()-1)).discCount=Integer.parseInt(currentValue.toString()); }
      	else if(currentName.toString().equals("Track Number")){ ((ITMLTrack)tracks.get(tracks.size()-1)).trackNumber=Integer.parseInt(currentValue.toString()); }
      	else if(currentName.toString().equals("Year")){ ((ITMLTrack)tracks.get(tracks.size()-1)).year=Integer.parseInt(currentValue.toString()); }
      	else if(currentName.toString().equals("Bit Rate")){ ((ITMLTrack)tracks.get(tracks.size()-1)).bitRate=Integer.parseInt(currentValue.toString()); }
      	else if(currentName.toString().equals("Sample Rate")){ ((ITMLTrack)tracks.get(tracks.size()-1)).sampleRate=Integer.parseInt(currentValue.toString()); }
        else if(currentName.toString().equals("Play Count")){ ((ITMLTrack)tracks.get(tracks.size()-1)).playCount=Integer.parseInt(currentValue.toString()); }
      	else if(currentName.toString().equals("Rating")){ ((ITMLTrack)tracks.get(tracks.size()-1)).rating=Integer.parseInt(currentValue.toString()); }
      	else if(currentName.toString().equals("Artwork Count")){ ((ITMLTrack)tracks.get(tracks.size()-1)).artworkCount=Integer.parseInt(currentValue.toString()); }
      	else if(currentName.toString().equals("Season")){ ((ITMLTrack)tracks.get(tracks.size()-1)).season=Integer.parseInt(currentValue.toString()); }
      	else if(currentName.toString().equals("File Folder")){ ((ITMLTrack)tracks.get(tracks.size()-1)).fileFolder=Integer.parseInt(currentValue.toString()); }
      	else if(currentName.toString().equals("Library Folder")){ ((ITMLTrack)tracks.get(tracks.size()-1)).libraryFolder=Integer.parseInt(currentValue.toString()); }
      	else if(currentName.toString().equals("Size")){ ((ITMLTrack)tracks.get(tracks.size()-1)).size=Long.parseLong(currentValue.toString()); }
      	currentName=new StringBuffer("");
      }

    	// The value is cleared after every non-key element, so its text never carries over to the
    	// next key.
    	currentValue=new StringBuffer("");
    }
  }

  /**
   * Errors and warnings from the parser are printed here and not rethrown.
   */
  public void error(SAXParseException ex){ System.out.println("SAX FEHLER: "+ex); }

  public void fatalError(SAXParseException ex){ System.out.println("SAX FEHLER: "+ex); }

  public void warning(SAXParseException ex){ System.out.println("SAX WARNUNG: "+ex); }

  /**
   * SAX may deliver one text node across several calls, which is why text is appended rather than
   * assigned.
   */
  public void characters(char[] ch, int start, int length){
    String contents=new String(ch, start, length);

    // lastKeyContents keeps only the latest chunk, and that chunk is what startElement compares
    // with "Tracks".
    if(insideKey){ lastKeyContents=contents; currentName.append(contents); }

    // After Playlists, endElement stores nothing more, so playlist dicts are not read as tracks.
    if(currentName.toString().equals("Playlists")){
       parsingTracks=false;
    }

    // Value text gathered here feeds currentValue for endElement to assign.
    if(isReadingTrackData&&currentDictLevel==trackDictLevel+1&&lastEndElementName.equals("key")&&lastStartElementName.equals("integer")|lastStartElementName.equals("string")|lastStartElementName.equals("date")){
      currentValue.append(contents);
    }
  }
}
