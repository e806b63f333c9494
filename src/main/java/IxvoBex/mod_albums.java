/*
 * Shows album covers as a scrollable grid of clickable icons, one for each album that has artwork,
 * inside the panel passed in as unten. The constructor sorts the list and builds the icons, but
 * only resizeAlbums attaches the scroll pane, so resize or resizeAlbums must run before the grid
 * appears. resize pins this panel into the SpringLayout of inpanel and then works out the column
 * count from the current width.
 */
package IxvoBex;

import Bradetor.MainWindow;

import ITML.ITMLAlbum;
import ITML.ITMLDistribute;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

public class mod_albums extends JPanel {
  /**
   * Assumed width in pixels of each cover; with the 3-pixel grid gap, each column takes size + 3.
   */
  private int size = 100;
  /**
   * Count of all albums passed in, including those without artwork; it caps the column count.
   */
  private int num;
  JPanel inpanel, gridpanel;
  JScrollPane scrollpanel;
  MainWindow fen;
  
  // Konstruktor
  public mod_albums(ArrayList<ITMLAlbum> itml_Albums, JPanel unten, MainWindow our_fen) {
    
    num = itml_Albums.size();
    
    inpanel = unten;
    fen = our_fen;
    
    setLayout(new GridLayout());
    gridpanel = new JPanel(new GridLayout());
    
    scrollpanel = new JScrollPane(gridpanel);
    
    // Collections.sort is stable, so the second comparator decides the final order and the first
    // only orders albums the second treats as equal.
    Collections.sort(itml_Albums, new ITMLDistribute.AlbumComparator());
    Collections.sort(itml_Albums, new ITMLDistribute.AlbumComparator2());
    
    for (ITMLAlbum a : itml_Albums){
      try {
        // Albums without artwork get no icon, and any exception while building one icon is
        // swallowed so the remaining albums are still added.
        if (a.artwork != null) {
          JLabel icon = new JLabel(a.artwork);
          icon.setToolTipText("<html><b>" + a.artist + "</b><br>" + a.album + "</html>");
          gridpanel.add(icon);
          icon.addMouseListener( new mod_albumsAlbumClicked(a.artist, a.album, fen) );
        }
      }
      catch (Exception e) {}
    }
  }
  
  public void resize() {
    ((SpringLayout)inpanel.getLayout()).putConstraint(SpringLayout.NORTH, this, 0, SpringLayout.NORTH, inpanel);
    ((SpringLayout)inpanel.getLayout()).putConstraint(SpringLayout.WEST, this, 0, SpringLayout.WEST, inpanel);
    ((SpringLayout)inpanel.getLayout()).putConstraint(SpringLayout.SOUTH, inpanel, 0, SpringLayout.SOUTH, this);
    ((SpringLayout)inpanel.getLayout()).putConstraint(SpringLayout.EAST, inpanel, 0, SpringLayout.EAST, this);
    fen.unten.revalidate();
    repaint();
    
    resizeAlbums();
  }
  
  public void resizeAlbums() {
    // The scroll pane is removed and inpanel validated first, so the width read below comes from a
    // layout without the old grid in place.
    remove(scrollpanel);
    inpanel.validate();
    
    int width = this.getWidth()-15;
    int num_columns; 
    
    add(scrollpanel);
    
    // Example: a width of 818 gives 803 / 103 = 7 columns, capped at 4 if there are only 4 albums;
    // a width below 103 gives 0, raised to 1. Zero rows in GridLayout lets the row count grow with
    // the icons.
    num_columns = width / (size + 3);
    if (num_columns > num) num_columns = num;
    if (num_columns <= 1) num_columns = 1;
    
    gridpanel.setLayout(new GridLayout(0, num_columns, 3, 3));
  }
}
