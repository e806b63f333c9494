/*
 * Shows the current track's cover as a square, as large as fits and centered in the panel passed
 * in as unten; a press anywhere on the panel calls fen.userInteracts and then fen.showCurrent.
 * Only resizeCover adds the cover label, and resize calls it after pinning this panel into the
 * SpringLayout of inpanel.
 */
package IxvoBex;

import Bradetor.MainWindow;

import beltaNex.ITunesControl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class mod_cover extends JPanel {
  JPanel inpanel;
  MainWindow fen;
  JLabel cover;
  
  public mod_cover(JPanel unten, MainWindow our_fen) {
    
    inpanel = unten;
    fen = our_fen;
    
    setLayout(new FlowLayout(FlowLayout.CENTER));
    
    cover = new JLabel();
    
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        fen.userInteracts();
        fen.showCurrent();
      }
    });
  }
  
  public void resize() {
    
    ((SpringLayout)inpanel.getLayout()).putConstraint(SpringLayout.NORTH, this, 0, SpringLayout.NORTH, inpanel);
    ((SpringLayout)inpanel.getLayout()).putConstraint(SpringLayout.WEST, this, 0, SpringLayout.WEST, inpanel);
    ((SpringLayout)inpanel.getLayout()).putConstraint(SpringLayout.SOUTH, inpanel, 0, SpringLayout.SOUTH, this);
    ((SpringLayout)inpanel.getLayout()).putConstraint(SpringLayout.EAST, inpanel, 0, SpringLayout.EAST, this);
    
    fen.unten.revalidate();
    repaint();
    
    resizeCover();
  }
  
  public void resizeCover() {
    remove(cover);
    inpanel.validate();
    int width = getWidth();
    int height = getHeight();
    int size;
    // The cover is squared to the smaller side; for example, 400 by 300 gives 300.
    if (width > height) {
      size = height;
    }
    else {
      size = width;
    }
    // FlowLayout ignores the BorderLayout.CENTER constraint; the centering comes from
    // FlowLayout.CENTER.
    add(cover, BorderLayout.CENTER);
    revalidate();
    
    // resize artwork
    try {
      // The full-size cover is read from cache or fetched, then scaled; if anything fails, the
      // warning is printed and the label keeps its previous icon.
      ImageIcon in = ITunesControl.getArtwork(MainWindow.itunes.current.trackID, MainWindow.itunes.current.persistentID, -1, false);
      ImageIcon out = ITunesControl.resizeArtwork(in, size);
      cover.setIcon(out);
    } catch (Exception e) {
      System.out.println("WARNING: " + e);
    }
  }
}
