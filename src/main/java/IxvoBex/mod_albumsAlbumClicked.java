package IxvoBex;

import Bradetor.Bradetor_2;

import ITML.ITMLDistribute;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class mod_albumsAlbumClicked implements MouseListener {
  String album, artist;
  Bradetor_2 fen;
  
  mod_albumsAlbumClicked(String artist, String album, Bradetor_2 our_fen) {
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
    fen.changeModule(Bradetor_2.pan_lib);
    fen.listArtist.setSelectedValue(artist, true);
    fen.listAlbum.setListData(ITMLDistribute.getMatchAlbumsList(Bradetor_2.itml_Albums, artist));
    fen.listAlbum.setSelectedValue(album, true);
    Bradetor_2.listTrack.setListData(ITMLDistribute.getMatchTracksList(Bradetor_2.itml_Tracks, artist, album));
    fen.list_SideScroll(3, true);
  }
}
