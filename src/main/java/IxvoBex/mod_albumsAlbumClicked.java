/*
 * Handles a press on one album cover: it switches fen to the pan_lib module and selects that
 * artist, the artist's albums, that album and the album's tracks in fen's lists.
 */
package IxvoBex;

import Bradetor.MainWindow;

import ITML.ITMLDistribute;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class mod_albumsAlbumClicked implements MouseListener {
  String album, artist;
  MainWindow fen;
  
  mod_albumsAlbumClicked(String artist, String album, MainWindow our_fen) {
    this.album = album;
    this.artist = artist;
    fen = our_fen;
  }
  
  public void mouseReleased(MouseEvent e) { }
  public void mouseClicked(MouseEvent e) { }  
  public void mouseExited(MouseEvent e) { }  
  public void mouseEntered(MouseEvent e) { }
  
  public void mousePressed(MouseEvent e) {
    fen.userInteracts();
    fen.changeModule(MainWindow.pan_lib);
    // The album list is refilled with this artist's albums before the album is selected, because
    // setSelectedValue only selects a value present in the list's model.
    fen.listArtist.setSelectedValue(artist, true);
    fen.listAlbum.setListData(ITMLDistribute.getMatchAlbumsList(MainWindow.itml_Albums, artist));
    fen.listAlbum.setSelectedValue(album, true);
    MainWindow.listTrack.setListData(ITMLDistribute.getMatchTracksList(MainWindow.itml_Tracks, artist, album));
    fen.list_SideScroll(3, true);
  }
}
