/*
 * A scrollable styled text editor that keeps a table mapping each character offset to its line,
 * tracks the current selection, and paints tag ranges as character attributes. Loading text
 * through load, setDocument or initLoad rebuilds the line table, and the document listener that
 * load and initLoad attach rebuilds it on every insert and remove. The listener also passes the
 * offset, length and line count of each change to the tag list and starts a line-handling thread.
 * Caret moves record the ordered selection bounds and start a status thread. When the selection is
 * empty, a caret move also sends the offset to the main frame, flagged when Shift is held during a
 * mouse press.
 */
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileReader;

import javax.swing.JDesktopPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledEditorKit;

public class TextAreaPane extends JScrollPane {

	protected JDesktopPane desktop;

	protected JTextPane m_monitor;

	protected StyleContext m_context;

	protected DefaultStyledDocument m_doc;

	protected StyledEditorKit m_kit;

	/**
	 * Lower bound of the current selection, set by the caret listener whatever the drag direction;
	 * it equals fin_caret when nothing is selected.
	 */
	protected int deb_caret;

	/**
	 * Time in milliseconds of the last caret placement counted as a single click.
	 */
	protected long mytime = 0;

	protected int fin_caret;

	protected int nb_ligne;

	private int old_ligne;

	private int old_number_ligne;

	public TextAreaPaneListener listener;

	/**
	 * True while the Shift key is held down.
	 */
	protected boolean shift = false;

	/**
	 * True between a mouse press and its release.
	 */
	protected boolean mouse = false;

	protected MainFrame _master;

	// line number for each character offset of the document
	protected int[] _hashtable;

	/**
	 * Created on the first caret move and reinitialised on each later one.
	 */
	private Status _status;

	public int getNbLigne(){
		return nb_ligne;
	}
	
	public void scroll(int ligne) {
		JScrollBar scroll = this.getVerticalScrollBar();
		if (scroll == null){
			return;
		}
		int valeur = ligne * scroll.getMaximum() / this.nb_ligne;
		System.err.println("Valeur de scroll : " + valeur);
		scroll.setValue(valeur + 2);
		this.repaint();
	}

	/**
	 * Counts the newlines between two offsets by subtracting their table entries. For "a\nb\nc"
	 * the table is [0,0,1,1,2,2], so (0,4) gives 2. It returns 0 when start is not below end, and
	 * both offsets must lie within the text the table was built from.
	 */
	public int getNbLigne(int start, int end) {
		int res = 0;

		String document = getDocument();

		System.out.println("gereNbLigne");
		if (document == null) {
			return res;
		}

		if (start < end) {
			res = _hashtable[end] - _hashtable[start];
		}
		return res;
	}

	/**
	 * Zero-based line of the offset; a newline character belongs to the line it ends.
	 */
	public int getLigne(int start) {
		String document = getDocument();

		System.out.println("gereLigne");
		if (document == null) {
			old_number_ligne = 0;
			old_ligne = 0;
			return 0;
		}

		return _hashtable[start];
	}

	public TextAreaPane(MainFrame master) {
		super(VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_ALWAYS);
		this.setSize(600, 400);
		m_monitor = new JTextPane();
		_master = master;
		m_kit = new StyledEditorKit();
		m_monitor.setEditorKit(m_kit);
		m_context = new StyleContext();
		m_doc = new DefaultStyledDocument(m_context);
		m_monitor.setDocument(m_doc);
		m_monitor.setDoubleBuffered(true);

		m_monitor.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent arg0) {
				System.out.println(shift && mouse);
				if (arg0.getKeyCode() == KeyEvent.VK_SHIFT) {
					shift = true;
				}
			}

			public void keyReleased(KeyEvent arg0) {
				System.out.println(shift && mouse);
				if (arg0.getKeyCode() == KeyEvent.VK_SHIFT) {
					shift = false;
				}
			}

			public void keyTyped(KeyEvent arg0) {
			}
		});

		m_monitor.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent arg0) {
				System.out.println(shift && mouse);
				mouse = true;
			}

			public void mouseEntered(MouseEvent arg0) {
			}

			public void mouseExited(MouseEvent arg0) {
			}

			public void mousePressed(MouseEvent arg0) {
				System.out.println(shift && mouse);
				mouse = true;
			}

			public void mouseReleased(MouseEvent arg0) {
				System.out.println(shift && mouse);
				mouse = false;
			}
		});

		m_monitor.addCaretListener(new CaretListener() {

			public void caretUpdate(CaretEvent e) {
				try {
					System.out.println(e);
					int min;
					int max;
					// Orders dot and mark so min is never greater than max.
					if (e.getDot() <= e.getMark()) {
						min = e.getDot();
						max = e.getMark();
					} else {
						max = e.getDot();
						min = e.getMark();
					}
					deb_caret = min;
					fin_caret = max;

					// Each caret move launches a new status thread with the current text and
					// selection start.
					if (_status == null) {
						_status = new Status(_master, getDocument(), deb_caret);
						_status.start();
					} else {
						_status.Init(getDocument(), deb_caret);
						_status.start();
					}

					// Only a collapsed caret notifies the main frame. A second placement within
					// 500 ms leaves mytime unchanged, so a run of quick clicks is all timed from
					// the first one.
					if (min == max) {
						long mtime = System.currentTimeMillis();
						if (Math.abs(mytime - mtime) < 500) {
							System.err.println("On a double cliquer");
						} else {
							mytime = mtime;
							System.err.println("SimpleClick");
						}
						// shift && mouse holds only while a Shift-click or Shift-drag is in
						// progress.
						if (shift && mouse) {
							_master.UpDateChild(min, true);
						} else {
							_master.UpDateChild(min, false);
						}
					}
					System.out.println(e);
				} catch (Exception ex) {
				}
			}
		});
		setViewportView(m_monitor);
		this.setVisible(true);
	}

	public void setListeTag(ListeTag tag) {
		listener.setListeTag(tag);
	}

	public void setDot(int position) {
		m_monitor.getCaret().setDot(position);
	}

	/**
	 * Paints the range white on dark blue; like setAttributeSet, it does nothing on an empty
	 * range.
	 */
	public void select(int debut, int fin, SimpleAttributeSet attr) {
		SimpleAttributeSet selec = new SimpleAttributeSet();
		StyleConstants.setForeground(selec, Color.white);
		StyleConstants.setBackground(selec, new Color(0, 0, 132));
		setAttributeSet(selec, debut, fin);
	}

	public void cut() {
		m_monitor.cut();
	}

	public void paste() {
		m_monitor.paste();
	}

	public void copy() {
		m_monitor.copy();
	}

	/**
	 * Attaches the listener and builds the line table for text already in the editor without
	 * reading a file.
	 */
	public void initLoad() {

		listener = new TextAreaPaneListener(_master.getTag());
		m_monitor.getStyledDocument().addDocumentListener(listener);
		create_HashTable();
		GereLigne();
		return;
	}

	public void load(File file) {
		try {
			try {
				// Empties the current document first; any failure while removing is ignored.
				Document doc = m_monitor.getStyledDocument();
				doc.remove(0, doc.getLength());
			} catch (Exception e) {
			}
			FileReader fr = new FileReader(file);
			m_monitor.read(fr, null);
			// The listener is added after read because JTextComponent.read installs a new document
			// from the editor kit, so a listener on the old one would never fire.
			listener = new TextAreaPaneListener(_master.getTag());
			m_monitor.getStyledDocument().addDocumentListener(listener);
			fr.close();
			create_HashTable();
			GereLigne();

		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

	/**
	 * The table has length+1 entries so an end offset equal to the text length is still valid. A
	 * newline raises the count only from the character after it.
	 */
	public void create_HashTable() {
		String document = this.getDocument();
		int count = 0;
		int[] table = new int[document.length() + 1];
		for (int i = 0; i < document.length(); i++) {
			table[i] = count;
			if (document.charAt(i) == '\n') {
				count++;
			}
		}
		table[document.length()] = count;
		_hashtable = table;
	}

	public int get_debut() {
		return deb_caret;
	}

	public int get_fin() {
		return fin_caret;
	}

	/**
	 * Merges the attributes into the range without replacing the ones already there, and returns
	 * whether anything was applied.
	 */
	public boolean setAttributeSet(MutableAttributeSet atrb, int debut, int fin) {
		System.out.println("debut :" + debut + " fin :" + fin);
		if (debut != fin) {
			m_monitor.getStyledDocument().setCharacterAttributes(
					debut,
					fin - debut,
					atrb,
					false);
			return true;
		}
		return false;
	}

	public boolean setAttributeSet(Balise bal, int debut, int fin) {
		return setAttributeSet(bal.getAttribut(), debut, fin);
	}

	/**
	 * Clears all styling first, then reapplies each tag's balise over its range; where tags
	 * overlap, later ones override earlier ones.
	 */
	public void repaintTag(ListeTag listetag) {
		this.Clean();
		Tag t;
		for (int i = 0; i < listetag.getListeTag().size(); i++) {
			t = listetag.get(i);
			this.setAttributeSet(t.getBalise(), t.getDebut(), t.getFin());
		}
	}

	public boolean setAttributeSet(MutableAttributeSet atrb) {
		System.out.println("debut :" + deb_caret + " fin :" + fin_caret);
		if (deb_caret != fin_caret) {
			m_monitor.getStyledDocument().setCharacterAttributes(
					deb_caret,
					fin_caret - deb_caret,
					atrb,
					false);
			return true;
		}
		return false;
	}

	/**
	 * Replacing with an empty set strips every character attribute.
	 */
	public void Clean() {
		SimpleAttributeSet atrb = new SimpleAttributeSet();
		m_monitor.getStyledDocument().setCharacterAttributes(
				0,
				m_monitor.getStyledDocument().getLength(),
				atrb,
				true);
	}
	/**
	 * Starts a fresh thread on every call.
	 */
	private void GereLigne() {
		new GereLigneThread(this).start();
	}

	public void GereFin(int last_number) {
		if (m_monitor.getStyledDocument().getLength() == last_number) {
		}
	}

	/**
	 * Holds the text snapshot and offset read by StatusThread. Init updates these but keeps
	 * old_taille and _count.
	 */
	public class Status {

		MainFrame _master;
		String _document;
		int old_taille;
		int _count;
		int taille;

		public Status(MainFrame master, String document, int taille) {
			_master = master;
			this.taille = taille;
			_document = document;
			old_taille = 0;
			_count = 0;
		}

		public void Init(String document, int taille) {
			_document = document;
			this.taille = taille;
		}

		public void start() {
			new StatusThread(this).start();
		}
	}

	/**
	 * Returns an empty string instead of throwing when the text cannot be read.
	 */
	public String getDocument() {
		try {
			Document document = m_monitor.getStyledDocument();

			if (document == null) {
				return "";
			}
			return document.getText(0, document.getLength());
		} catch (Exception e) {
			return "";
		}
	}

	public void setDocument(String s) {
		try {
			Document doc = m_monitor.getStyledDocument();
			try {
				doc.remove(0, doc.getLength());
			} catch (Exception e) {
			}
			doc.insertString(0, s, new SimpleAttributeSet());
			// Rebuilds the table here too, so it is correct even when no listener is attached to
			// the document.
			create_HashTable();
		} catch (Exception e) {
			System.err.println(e);
		}

	}

	public class TextAreaPaneListener implements DocumentListener {
		ListeTag _tag;

		public TextAreaPaneListener(ListeTag tag) {
			_tag = tag;
		}

		public void changedUpdate(DocumentEvent arg0) {
			System.out.println("changedUpdate 1");
		}

		/**
		 * Rebuilds the table before counting, so it already covers the inserted text.
		 */
		public void insertUpdate(DocumentEvent arg0) {
			int taille = arg0.getLength();
			int where = arg0.getOffset();
			System.err.println("insertUpdate taille+" + taille + "where:" + where);
			create_HashTable();
			_tag.AddText(where, taille, getNbLigne(where, where + taille));
			GereLigne();
		}

		/**
		 * Counts lines with the old table before rebuilding, because only the old table still
		 * describes the removed text.
		 */
		public void removeUpdate(DocumentEvent arg0) {
			System.out.println("removeUpdate");
			int taille = arg0.getLength();
			int where = arg0.getOffset();
			_tag.RemoveText(where, taille, getNbLigne(where, where + taille));
			create_HashTable();
			GereLigne();
			_master.UpDateListe();
		}

		public void setListeTag(ListeTag tag) {
			_tag = tag;
		}
	}
}
