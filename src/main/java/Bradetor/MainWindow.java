/*
 * Builds a touch-screen media player window with a left column of module buttons and a clock, and
 * a right side that holds playback controls, now-playing text and artwork above a swappable module
 * area. The library module is three side-by-side lists (artist, album, track) in a SpringLayout
 * panel, and list_SideScroll slides it sideways by multiples of the area width so that one list
 * fills the view. The constructor shows a loading label, reads the library XML from the user's
 * home folder, builds the other modules, and then starts four Swing timers: a 10 s info refresh, a
 * 1 s local playback counter, a 30 s idle switch to the cover module and a 21 s clock. Much of the
 * state is static and shared with the module classes, including curr_module, list_viewmode,
 * listTrack and itunes. userInteracts restarts the idle timer on every input.
 */
package Bradetor;

import ITML.ITMLArtist;
import ITML.ITMLDistribute;
import ITML.ITMLTrack;

import IxvoBex.mod_albums;
import IxvoBex.mod_bvb;
import IxvoBex.mod_cover;

import beltaNex.ITunesControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class MainWindow extends JFrame implements ActionListener {

	boolean fullscreen;

	/**
	 * The panel currently added to unten; changeModule and the resize listener compare it by
	 * identity against the four module panels.
	 */
	public static JPanel curr_module;

	//APP NAME
	String appname = "rMediaTouch.app";

	//Panels
	JPanel links; //.1
	JPanel links_buttons;
	JPanel links_clock;
	JPanel rechts; //.2
		JPanel oben; //.2.1
			JPanel oben_links;
			JPanel oben_rechts;
		/**
		 * Module area laid out by list_Layout, so that pan_lib's position can be driven by
		 * SpringLayout constraints; changeModule swaps the current module out of it.
		 */
		public JPanel unten; //.2.2

	//MAIN MODULES
	public static JPanel pan_lib;
	public static JPanel pan_albums;
	public static JPanel pan_cover;
	public static JPanel pan_bvb;
	
	//MODULE INTERACTION
	JPanel oben_links_nextprev;
	static JButton but_playpause;
	static JButton but_shuffle;
	static JButton but_list_back;
	static JButton but_next;
	static JButton but_prev;

	//MAIN MODULE BUTTONS
	JButton but_lib;
	JButton but_albums;
	JButton but_cover;
	JButton but_bvb;

	//LIBRARY
	JLabel txt_loading;
	JLabel artwork;
	JLabel txt_playing;
	static JLabel txt_clock;
	/**
	 * Formats for the clock label's time line and date line, used by the clock listener below.
	 */
	static SimpleDateFormat zeit=new SimpleDateFormat("HH:mm");
	static SimpleDateFormat datum=new SimpleDateFormat("dd.MM.yy");
	DefaultListModel listModelArtist;
	public JList listArtist;
	JScrollPane scrollListArtist;
	DefaultListModel listModelAlbum;
	public JList listAlbum;
	JScrollPane scrollListAlbum;
	DefaultListModel listModelTrack;
	public static JList listTrack;
	JScrollPane scrollListTrack;

	//LIBRARY LAYOUT
	SpringLayout list_Layout = new SpringLayout();
	/**
	 * 1 shows the artist list, 2 the album list and 3 the track list; it picks the horizontal
	 * offset in list_SideScroll and gates selectCurrentOfAlbum.
	 */
	public static int list_viewmode = 1;
	/**
	 * Current x offset of pan_lib's west edge inside unten, in pixels; it is 0 or negative for the
	 * three view modes.
	 */
	int list_scrollx = 0;
	int list_scrollx_aim = 0;
	/**
	 * True while the scroll timer runs, so that a second call only changes list_scrollx_aim
	 * instead of starting another timer.
	 */
	boolean list_scrolling = false;

	//INFORMATIONS
	public static ITunesControl itunes = new ITunesControl();
	/**
	 * Filled once in the constructor from the library XML; the artist list holds ITMLArtist
	 * elements and the track list holds ITMLTrack elements.
	 */
	public static ArrayList itml_Artists;
	public static ArrayList itml_Albums;
	public static ArrayList itml_Tracks;
	Timer tmr_update; //time that starts the whole cycle
	ActionListener updateInfos;
	Timer tmr_timeupdate;
	Timer tmr_switchmod;
	ActionListener switchMod;
	Timer tmr_clock;

	//ANIMATION STUFF
	public Timer scroll;

	/**
	 * Order matters: the frame is shown with a loading label before the library is parsed, the
	 * modules are created only after itml_Albums exists, the timers start after itunes.run()
	 * returns, and updateInfos is fired once at the end so that the now-playing area fills at once
	 * instead of after the first 10 s tick.
	 */
	public MainWindow(boolean wholescreen, ITunesControl i, boolean show_cursor) {

		fullscreen = wholescreen;

		itunes = i;

		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (Exception e) {
			System.out.println("Cannot initialise UI: " + e);
		}

		//TOPLEVEL
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

		this.setSize(640,480);
		this.setTitle("rMediaTouch");

		// Set before the scroll panes below are built, because scroll bars read this default when
		// their UI is installed; the wider bars suit touch input.
		UIManager.put("ScrollBar.width", 35);

		Container contentPane = getContentPane(); //top-level container for objects in JFrame

		//Panel 1
			links = new JPanel(new BorderLayout());
			links_buttons = new JPanel();
			links_buttons.setLayout(new BoxLayout(links_buttons,BoxLayout.Y_AXIS));
			links_clock = new JPanel(new FlowLayout());

		//Panel 2
			rechts = new JPanel(new BorderLayout());
				//Button main modules
					but_lib = new JButton(new ImageIcon(appname + "/Contents/Resources/button_lib.png"));
					but_albums = new JButton(new ImageIcon(appname + "/Contents/Resources/button_albums.png"));
					but_cover = new JButton(new ImageIcon(appname + "/Contents/Resources/button_cover.png"));
					but_bvb = new JButton(new ImageIcon(appname + "/Contents/Resources/button_bvb.png"));

					but_lib.addActionListener(this);
					but_albums.addActionListener(this);
					but_cover.addActionListener(this);
					but_bvb.addActionListener(this);

				links.add(links_buttons, BorderLayout.CENTER);
				links.add(links_clock, BorderLayout.SOUTH);

				links_buttons.add(but_lib);
				links_buttons.add(but_albums);
				links_buttons.add(but_cover);
				links_buttons.add(but_bvb);
				
				
				//Clock
					txt_clock = new JLabel("");
					links_clock.add(txt_clock);
					
					zeit.setTimeZone(TimeZone.getDefault());
					datum.setTimeZone(TimeZone.getDefault());
				
			
			//Panel 2.1
				oben = new JPanel(new BorderLayout());
				rechts.add(oben, BorderLayout.NORTH);

				// Zero rows with two columns lets the grid grow by rows, so the four children form
				// a 2x2 block: shuffle, play, back, and the prev/next pair.
				oben_links = new JPanel(new GridLayout(0,2));
				oben.add(oben_links,BorderLayout.WEST);
					
				oben_rechts = new JPanel(new FlowLayout(FlowLayout.RIGHT));
				oben.add(oben_rechts,BorderLayout.EAST);
				oben_links_nextprev = new JPanel(new GridLayout(1,2));
					
				//Panel 2.2 MODULES HERE
				unten = new JPanel(list_Layout);
				rechts.add(unten, BorderLayout.CENTER);

				pan_lib = new JPanel(new GridLayout());
				unten.add(pan_lib);
				// The library is the starting module; the other module panels stay null until the
				// library has loaded.
				curr_module = pan_lib; //init Library

		//Module Elements
		//TOP LEFT
		artwork = new JLabel();
		txt_playing = new JLabel();
		txt_playing.setHorizontalAlignment(JLabel.RIGHT);

		but_playpause = new JButton("play");
		but_shuffle = new JButton("shuffle");
		but_list_back = new JButton("<< Level");
		but_prev = new JButton(new ImageIcon(appname + "/Contents/Resources/button_prev.png"));
		but_next = new JButton(new ImageIcon(appname + "/Contents/Resources/button_next.png"));

		//LIST stuff
			Font listFont = new Font("Default", Font.PLAIN, 20);
			// Fixed row height shared by all three lists, so rows are uniform and large enough to
			// tap.
			int row_height = 30;

			//ARTIST, ALBUM AND TRACK
			listModelArtist = new DefaultListModel();
			listArtist = new JList(listModelArtist);
			//dummy value to set the width of the list
 			listArtist.setPrototypeCellValue("1234567890");
			listArtist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			listArtist.setFixedCellHeight(row_height);
			listArtist.setFont(listFont);
			scrollListArtist = new JScrollPane(listArtist);

			listModelAlbum = new DefaultListModel();
			listAlbum = new JList(listModelAlbum);
			listAlbum.setPrototypeCellValue("1234567890");
			listAlbum.setFixedCellHeight(row_height);
			listAlbum.setFont(listFont);
			listAlbum.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			scrollListAlbum = new JScrollPane(listAlbum);

			listModelTrack = new DefaultListModel();
			listTrack = new JList(listModelTrack);
			listTrack.setPrototypeCellValue("1234567890");
			listTrack.setFixedCellHeight(row_height);
			listTrack.setFont(listFont);
			listTrack.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			scrollListTrack = new JScrollPane(listTrack);

		//Panel 2.1 OBEN LINKS
		oben_links.add(but_shuffle);
		oben_links.add(but_playpause);
		oben_links.add(but_list_back);
		oben_links.add(oben_links_nextprev);
		oben_links_nextprev.add(but_prev);
		oben_links_nextprev.add(but_next);

		//Panel 2.1 OBEN RECHTS
		oben_rechts.add(txt_playing);
		oben_rechts.add(artwork);

		//Panel 2.2 MODULES HERE

		//Library
		pan_lib.add(scrollListArtist);
		pan_lib.add(scrollListAlbum);
		pan_lib.add(scrollListTrack);

		//	Buttons
		but_playpause.addActionListener(this);
		but_shuffle.addActionListener(this);
		but_list_back.addActionListener(this);
		but_prev.addActionListener(this);
		but_next.addActionListener(this);

		//Invisibile Cursor
		if (!show_cursor) {
 			// A freshly created ABGR image is fully transparent, so this 1x1 cursor draws nothing
 			// and hides the pointer on a touch screen.
 			BufferedImage cursorImg = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
 			setCursor(getToolkit().createCustomCursor(cursorImg, new Point(0,0),"empty"));
		}

		//Clicks
		txt_playing.addMouseListener(new MouseAdapter() {
			// Tapping the now-playing text or the artwork jumps the library to the current track.
			public void mousePressed(MouseEvent e) {
				userInteracts();
				showCurrent();
			}
		});
		
		artwork.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				userInteracts();
				showCurrent();
			}
		});
		
		listTrack.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				userInteracts();
				// The selected index is used on ITMLDistribute.curr_itml_Tracks, so that list must
				// be in the same order as the data last put into listTrack.
				if (listTrack.getSelectedIndex()>=0) {
					ITMLTrack select_track = (ITMLTrack) ITMLDistribute.curr_itml_Tracks.get(listTrack.getSelectedIndex());
										
					itunes.current = select_track;
					itunes.playing = true;
					
					itunes.open(select_track.location);
					updatePlay();
					
					// totalTime is in milliseconds, so a 245000 ms track gives 245 s; the counter
					// restarts at 0 so that timeUpdate counts up from the start of the track.
					itunes.current_time = select_track.totalTime/1000;
					itunes.current_time_count = 0;
					
					String time_stamp = itunes.getTimeStamp();

					txt_playing.setText("<html><b>" + select_track.artist + "</b><br>" + select_track.album + "<br>" + select_track.trackNumber + ". " + select_track.name + "<br><i>" + time_stamp + "</i></html>");

					// Any failure to fetch artwork clears the icon and sets hasartwork false,
					// which also keeps the idle timer from switching to the cover module.
					try {
						artwork.setIcon(itunes.getArtwork(select_track.trackID, select_track.persistentID, 70, false));
						itunes.hasartwork = true;
					}
					catch (Exception except) {
						artwork.setIcon(new ImageIcon());
						itunes.hasartwork = false;
					}
					selectCurrentOfAlbum(); 
				}
			}
		});

		listArtist.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				userInteracts();
				// mögliche Fehlerquelle nillpointer
				String select_artist = (String)listArtist.getSelectedValue();

				// Fills the album list with that artist's albums and slides to view 2 with
				// animation.
				if (select_artist!=null) {
					listAlbum.setListData(ITMLDistribute.getMatchAlbumsList(itml_Albums, select_artist));
				list_SideScroll(2,false);
				}	
			}
		});

		listAlbum.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				userInteracts();

				String select_artist = (String)listArtist.getSelectedValue();
				String select_album = (String)listAlbum.getSelectedValue();

				// Tracks are matched on both artist and album, so nothing happens until both lists
				// have a selection.
				if ((select_artist!=null) && (select_album!=null)) {
					listTrack.setListData(ITMLDistribute.getMatchTracksList(itml_Tracks, select_artist, select_album));
					list_SideScroll(3,false);
				}
			}
		});

		//Rounding correctly on resize
		this.addComponentListener(new ComponentAdapter() {
			// The library offsets depend on unten's width, so a resize re-applies the current view
			// without animation; the other modules get their own resize call.
			public void componentResized(ComponentEvent evt) {
				userInteracts();
				if (curr_module == pan_lib) {
					list_SideScroll(list_viewmode, true);
				}
				else if (curr_module == pan_albums) {
					((mod_albums)curr_module).resize();
				}
				else if (curr_module == pan_cover) {
					((mod_cover)curr_module).resize();
				}
				else if (curr_module == pan_bvb) {
				}
			}
		});

		//Set mode
		//fullscreen
		if (wholescreen == true) {
			GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
   			// setUndecorated may only be called while the frame is not displayable, so dispose()
   			// comes first, and then the device takes the frame as its full-screen window.
   			dispose();
			setUndecorated(true);
			setResizable(false);
			gd.setFullScreenWindow(this);
		}

		//activate visibility
		this.setVisible(true);

//INITIALISATIOM

		//lade Datenbank ITML
		txt_loading = new JLabel("<html>Loading library...</html>");
		txt_loading.setHorizontalAlignment(SwingConstants.CENTER);
		contentPane.add(txt_loading, BorderLayout.CENTER);
		show();
		itml_Tracks = ITMLDistribute.getTracksList(System.getProperty("user.home") + "/Music/iTunes/iTunes Music Library.xml");
		itml_Artists = ITMLDistribute.getArtistsList(itml_Tracks);
		itml_Albums = ITMLDistribute.getAlbumsList(itml_Tracks, txt_loading);
			// "ALL" is always the first artist row; artists with an empty name are skipped.
			listModelArtist.addElement("ALL");
			for (Iterator j = itml_Artists.iterator(); j.hasNext();) {
				String li = ((ITMLArtist)j.next()).artist;
				if (li.length()>0) listModelArtist.addElement(li);
			}
		txt_loading.setText("Loading modules...");

		//Module generieren
		pan_albums = new mod_albums(itml_Albums, unten, this);
		pan_cover = new mod_cover(unten, this);
		pan_bvb = new mod_bvb(unten, this);

		//Zeug zeichnen
		contentPane.remove(txt_loading);
		contentPane.add(links, BorderLayout.WEST);
		contentPane.add(rechts, BorderLayout.CENTER);
		this.setVisible(true);

		//start animation
		list_SideScroll(list_viewmode, true);
		unten.revalidate();
		this.setVisible(true);
				
		//STARTE ITUNES THREAD
		itunes.run();
		
		//Anonymous inner class
		//updateInfos
		updateInfos = new ActionListener() {
			// Runs every 10 s. It asks the player for the playing ID, and when that differs from
			// the shown track (for example after the track advanced on its own, or after
			// next/prev), it looks the track up in itml_Tracks and refreshes the artwork and list
			// selection. An ID of 0 clears the text.
			public void actionPerformed(ActionEvent evt) {

				ITMLTrack select_track = itunes.current;

				if (select_track != null) {
					itunes.updateTime();
					String time_stamp = itunes.getTimeStamp();
		
					int playID = itunes.getCurrentID();
					if (select_track.trackID != playID) {
						itunes.current = ITMLDistribute.getMatchTrack(itml_Tracks, playID);
						select_track = itunes.current;
						
						try {
							artwork.setIcon(itunes.getArtwork(select_track.trackID, select_track.persistentID, 70, false));
							itunes.hasartwork = true;
						}
						catch (Exception except) {
							artwork.setIcon(new ImageIcon());
							itunes.hasartwork = false;
						}
						
						selectCurrentOfAlbum();
					}
					// While the cover module is showing, it is resized on every refresh.
					if (MainWindow.curr_module == pan_cover) {
						((mod_cover)MainWindow.curr_module).resize();
					}
					
					if (playID == 0) {txt_playing.setText("");}
					else {txt_playing.setText("<html><b>" + select_track.artist + "</b><br>" + select_track.album + "<br>" + select_track.trackNumber + ". " + select_track.name + "<br><i>" + time_stamp + "</i></html>");}

				} else {
					artwork.setIcon(new ImageIcon());
					itunes.hasartwork = false;
					
					txt_playing.setText("");
				}
				
			}
		};

		tmr_update = new Timer(10000, updateInfos);
		tmr_update.start();

		//timeUpdate
		ActionListener timeUpdate = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				
				ITMLTrack select_track = itunes.current;
				
				if (select_track != null) {

					if (itunes.playing) itunes.current_time_count = itunes.current_time_count + 1; //selber Zeit updaten
					if (itunes.current_time_count > itunes.current_time) updateInfos.actionPerformed(new ActionEvent(this,0,"")); //bei Fertigsein alles updaten
					

					else if (itunes.playing) {
						
						String time_stamp = itunes.getTimeStamp();
						if (select_track.trackID == 0) {txt_playing.setText("");}
						else {txt_playing.setText("<html><b>" + select_track.artist + "</b><br>" + select_track.album + "<br>" + select_track.trackNumber + ". " + select_track.name + "<br><i>" + time_stamp + "</i></html>");}
					}
				} else {
					txt_playing.setText("");
				}
			}
		};

		tmr_timeupdate = new Timer (1000, timeUpdate);
		tmr_timeupdate.start();
		
		//switchMod
		switchMod = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				//switch only if has artwork
				if (itunes.hasartwork) {
					changeModule(pan_cover);
					
				}
				tmr_switchmod.stop();
			}
		};

		tmr_switchmod = new Timer(30000, switchMod);
		tmr_switchmod.start();
		
		//Clock
		ActionListener clock = new ActionListener () {
			public void actionPerformed(ActionEvent evt) {
				Calendar cal = Calendar.getInstance(TimeZone.getDefault());
				txt_clock.setText("<html><center><b>" + zeit.format(cal.getTime()) + "</b>" + "<br>" + datum.format(cal.getTime()) + "</center></html>");
			}
		};
		tmr_clock = new Timer(21000,clock);
		tmr_clock.start();
		clock.actionPerformed(new ActionEvent(this,0,""));
		
		//Let's go:

		updateInfos.actionPerformed(new ActionEvent(this,0,"")); //Initiation of UpdateInfos (everything else depends on this)

	}

	//CHANGE MODULE
	public void changeModule(JPanel toModule) {
		if (toModule != curr_module) {
			unten.remove(curr_module);
			unten.add(toModule);
			curr_module = toModule;
			
			if (toModule == pan_lib) {
				list_SideScroll(list_viewmode, true);
				unten.revalidate();
				this.repaint();
				but_lib.requestFocus();
			}
			else if (toModule == pan_albums) {
				((mod_albums)pan_albums).resize();
				but_albums.requestFocus();
			}
			else if (toModule == pan_cover) {
				((mod_cover)pan_cover).resize();
				but_cover.requestFocus();
			}
			else if (toModule == pan_bvb) {
				((mod_bvb)pan_bvb).update();
				((mod_bvb)pan_bvb).resize();
				but_bvb.requestFocus();
			}
		}
	}

	//ACTION LISTENER
	public void actionPerformed(ActionEvent a) {
		// Every button routes here, and each press first restarts the idle timer.
		userInteracts();
		if (a.getSource().equals(but_playpause)) {
					// The local flag is flipped before the player call, and updatePlay then labels
					// the button with the opposite action.
					itunes.playing = !itunes.playing;
					itunes.playpause();
					updatePlay();
		}
		else if (a.getSource().equals(but_shuffle)) {
					itunes.shuffle = !itunes.shuffle;
					itunes.shuffle(itunes.shuffle);
					updateShuffle();
		}
		else if (a.getSource().equals(but_list_back)) {
			// In the library, the back button steps one list left (3 to 2 to 1) and does nothing
			// at 1; in any other module it returns to the library.
			if (curr_module == pan_lib) {
					if (list_viewmode > 1) list_SideScroll(list_viewmode-1,false);
			}
			else {
				changeModule(pan_lib);
			}
		}
		else if (a.getSource().equals(but_next)) {
					itunes.next();
					// Next and prev force an immediate refresh instead of waiting up to 10 s for
					// the timer.
					updateInfos.actionPerformed(new ActionEvent(this,0,""));
		}
		else if (a.getSource().equals(but_prev)) {
					itunes.prev();
					updateInfos.actionPerformed(new ActionEvent(this,0,""));
		}
		else if (a.getSource().equals(but_lib)) {
			// Pressing the library button while already in the library slides back to the artist
			// list.
			if (curr_module != pan_lib) changeModule(pan_lib);
			else list_SideScroll(1, false);
		}

		else if (a.getSource().equals(but_albums)) {
			changeModule(pan_albums);
		}
		else if (a.getSource().equals(but_cover)) {
			changeModule(pan_cover);
		}
		else if (a.getSource().equals(but_bvb)) {
			changeModule(pan_bvb);
		}
	}

	//UPDATES
	//shuffle
	public static void updateShuffle() {
		if (itunes.shuffle) {
			but_shuffle.setForeground(Color.green);
		}
		else {
			// When shuffle is off, it borrows the back button's foreground as the default colour.
			but_shuffle.setForeground(but_list_back.getForeground());
		}
	}

	//playPause
	public static void updatePlay() {
		if (itunes.playing) {
			but_playpause.setText("pause");
		}
		else {
			but_playpause.setText("play");
		}
	}

	//CURRENT SHOW
	//show current
	public void showCurrent() {
		// Resets to the artist view instantly, then selects the current artist, fills and selects
		// the album, fills the tracks, and animates from view 1 to view 3.
		list_viewmode = 1;
		changeModule(pan_lib);
		list_SideScroll(1,true);

		listArtist.setSelectedValue(itunes.current.artist, true);
		listAlbum.setListData(ITMLDistribute.getMatchAlbumsList(itml_Albums, itunes.current.artist));

		listAlbum.setSelectedValue(itunes.current.album, true);
		listTrack.setListData(ITMLDistribute.getMatchTracksList(itml_Tracks, itunes.current.artist, itunes.current.album));

		// setSelectedValue compares with equals, so the track is only selected if the list holds
		// exactly "number. name".
		listTrack.setSelectedValue(itunes.current.trackNumber + ". " + itunes.current.name , true);
		
		list_SideScroll(3, false);
	}

	//show current of album
	public static void selectCurrentOfAlbum() {

		try {
		// Only acts while the track list is showing, and only selects the current track if its ID
		// appears in the listed tracks; a NullPointerException, for example with no current track,
		// is swallowed.
		if (list_viewmode == 3) {

			for (Iterator j = ITMLDistribute.curr_itml_Tracks.iterator(); j.hasNext();) {
				ITMLTrack track = (ITMLTrack)j.next();
				if (track.trackID == itunes.current.trackID) {
					listTrack.setSelectedValue(itunes.current.trackNumber + ". " + itunes.current.name, true);
					break;
				}
			}
		}
		} catch (NullPointerException e) {}
	}

	//LIBRARY LAYOUT
	//side side scroll
	public synchronized void list_SideScroll(int toMode, boolean now) {
		// With unten 500 px wide, mode 3 aims at -1000, mode 2 at -500 and any other mode at 0.
		list_viewmode = toMode;

		//aim x
		double uw = unten.getWidth();
		if (toMode == 3) {
			list_scrollx_aim = (int)(-2*uw);
		}
		else if (toMode == 2) {
			list_scrollx_aim = (int)-uw;
		}
		else {
			list_scrollx_aim = 0;
		}

		//scroll
		if (now) list_scrollx = list_scrollx_aim;
		if ((list_scrollx != list_scrollx_aim) && (list_scrolling == false)) {
			ActionListener task = new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					if (list_scrollx != list_scrollx_aim) {
						double uw = unten.getWidth();
						if (list_scrollx_aim > list_scrollx) {
					list_scrollx++;
						}
						else {
					list_scrollx--;
						}
						// Each tick moves one pixel toward the aim and then halves the remaining
						// gap, which truncates toward zero. From 0 toward -500 it goes -250, -375
						// and so on; the one-pixel step ensures progress once the gap is 1, since
						// 1/2 is 0.
						list_scrollx = list_scrollx + ((list_scrollx_aim - list_scrollx)/2);
						//we need 4 constraints for one 4-sided component
						list_Layout.putConstraint(SpringLayout.NORTH, pan_lib, 0, SpringLayout.NORTH, unten);
						list_Layout.putConstraint(SpringLayout.WEST, pan_lib, list_scrollx, SpringLayout.WEST, unten);
						list_Layout.putConstraint(SpringLayout.SOUTH, unten, 0, SpringLayout.SOUTH, pan_lib);
						// unten.EAST = pan_lib.EAST - scrollx - 2*uw puts pan_lib's east edge at
						// 3*uw + scrollx, so the panel is always three widths wide and each list
						// fills exactly one width.
						list_Layout.putConstraint(SpringLayout.EAST, unten, (-list_scrollx-(int)(2*uw)), SpringLayout.EAST, pan_lib);
						// uw is re-read on each tick, so a resize during the animation still lands
						// on whole list widths.
						pan_lib.revalidate();
			
						if (list_scrollx == list_scrollx_aim) {
							list_scrolling = false;
							scroll.stop();
						}
					}
				}
			};
			scroll = new Timer (60,task);
			list_scrolling = true;
			scroll.start();
		}

		//first line - but scrollx could change any time now
		list_Layout.putConstraint(SpringLayout.NORTH, pan_lib, 0, SpringLayout.NORTH, unten);
		list_Layout.putConstraint(SpringLayout.WEST, pan_lib, list_scrollx, SpringLayout.WEST, unten);
		list_Layout.putConstraint(SpringLayout.SOUTH, unten, 0, SpringLayout.SOUTH, pan_lib);
		list_Layout.putConstraint(SpringLayout.EAST, unten, (-list_scrollx-(int)(2*uw)), SpringLayout.EAST, pan_lib);

		this.show();
	}

	public void userInteracts() {
		// tmr_switchmod is only assigned near the end of the constructor, so calls made before
		// then throw a NullPointerException that is ignored.
		try {
			tmr_switchmod.stop();
			tmr_switchmod.start();
		}
		catch (NullPointerException e) {}
	}
}
