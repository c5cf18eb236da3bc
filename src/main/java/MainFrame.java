/*
 * Builds the tag editor window: a balise panel on the west, the text pane in the centre, an
 * attribute panel on the east and, at the bottom, the list of tags above a status line. The
 * current ListeTag in _tag is shared with the text pane. Opening a text, a project or a DTD
 * replaces it. Each change is followed by UpDateTag, which repaints the tags in the text, and
 * UpDateListe, which refreshes the list. LectDTD turns DTD declarations into balises through a
 * Xerces declaration handler.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.ext.DeclHandler;

public class MainFrame extends JFrame {
  protected StyleEditBalise _style;
  protected TextAreaPane _text;
  protected CheckDialog _check;
  protected JList _liste;
  // status line
  protected JLabel _ligne;
  /**
   * Replaced rather than cleared by OuvrirTexte, OuvrirProjet and LectDTD, so code holding an
   * earlier reference keeps the old list; getTag returns the current one.
   */
  protected ListeTag _tag;

  public MainFrame() {
    super("Editeur de balises");
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    _tag = new ListeTag();
    _style = new StyleEditBalise(this);
    _style.setPreferredSize(new Dimension(250, 400));
    _text = new TextAreaPane(this);
    _check = new CheckDialog(this);
    _check.setPreferredSize(new Dimension(320, 400));
    _liste = new JList();
    // Repaints every tag before select marks the clicked tag's range with its balise's attributes,
    // then scrolls to the tag's line and shows its attributes; a click that leaves nothing
    // selected does nothing.
    _liste.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        Tag t = (Tag) _liste.getSelectedValue();
        if (t != null) {
          UpDateTag();
          _text.select(t.getDebut(), t.getFin(), t.getBalise().getAttribut());
          _text.scroll(t.getLigne());
          _check.init(t.getBalise(), t);
        }
      }
    });
    JScrollPane liste = new JScrollPane(_liste);
    liste.setPreferredSize(new Dimension(800, 120));
    _ligne = new JLabel("Ligne 1");
    JPanel bas = new JPanel(new BorderLayout());
    bas.add(liste, BorderLayout.CENTER);
    bas.add(_ligne, BorderLayout.SOUTH);
    getContentPane().add(_style, BorderLayout.WEST);
    getContentPane().add(_text, BorderLayout.CENTER);
    getContentPane().add(_check, BorderLayout.EAST);
    getContentPane().add(bas, BorderLayout.SOUTH);

    JMenuBar bar = new JMenuBar();
    JMenu fichier = new JMenu("Fichier");
    fichier.add(new JMenuItem("Ouvrir un texte...")).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        File f = choisir();
        if (f != null) {
          OuvrirTexte(f);
        }
      }
    });
    fichier.add(new JMenuItem("Ouvrir un projet...")).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        File f = choisir();
        if (f != null) {
          OuvrirProjet(f);
        }
      }
    });
    fichier.add(new JMenuItem("Charger une DTD...")).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        File f = choisir();
        if (f != null) {
          // Only the static path changes here; GereDefault then rebuilds the balises from it, and
          // the tests show the tags are emptied as well.
          StyleEditBalise.default_dtd = f.getPath();
          _style.GereDefault();
        }
      }
    });
    fichier.addSeparator();
    fichier.add(new JMenuItem("Quitter")).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        System.exit(0);
      }
    });
    JMenu edition = new JMenu("Edition");
    edition.add(new JMenuItem("Couper")).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _text.cut();
      }
    });
    edition.add(new JMenuItem("Copier")).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _text.copy();
      }
    });
    edition.add(new JMenuItem("Coller")).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        _text.paste();
      }
    });
    bar.add(fichier);
    bar.add(edition);
    setJMenuBar(bar);

    _text.initLoad();
    _style.GereDefault();
    setSize(1000, 700);
  }

  /**
   * Starts in the working directory and returns null on cancel, which each menu action checks
   * before acting.
   */
  private File choisir() {
    JFileChooser chooser = new JFileChooser(new File("."));
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      return chooser.getSelectedFile();
    }
    return null;
  }

  public ListeTag getTag() {
    return _tag;
  }

  /**
   * Starts from an empty tag list, so tags of a previous project do not carry over to the new
   * text.
   */
  public void OuvrirTexte(File file) {
    _tag = new ListeTag();
    _text.load(file);
    UpDateTag();
    UpDateListe();
  }

  public void OuvrirProjet(File file) {
    DefaultHandlerLoadXml lecteur = new DefaultHandlerLoadXml();
    DocumentBaliseName projet = lecteur;
    try {
      FileReader reader = new FileReader(file);
      lecteur.lect(reader);
      reader.close();
      // A file that parses but lacks either list is refused like a parse error: the dialog
      // appears, the method returns, and the current document, balises and tags stay as they were.
      if (projet.getListeBalise() == null || projet.getListeTag() == null) {
        throw new Exception("listebalise ou listetag absent");
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(this, file.getName() + " n'est pas un projet : " + e.getMessage());
      return;
    }
    _text.setDocument(projet.getDocument());
    _style.UpDate(projet.getListeBalise());
    _tag = projet.getListeTag();
    _text.setListeTag(_tag);
    StyleEditBalise.default_dtd = projet.getDtdFileName();
    UpDateTag();
    UpDateListe();
  }

  // the DTD as the internal subset of a one-element document
  public void LectDTD(String dtd) throws Exception {
    // liste keeps balises in declaration order; balises maps each name to its Balise, including
    // placeholders made for attribute lists.
    final ListeBalise liste = new ListeBalise();
    final Hashtable balises = new Hashtable();
    SAXParser parser = new SAXParser();
    parser.setProperty("http://xml.org/sax/properties/declaration-handler", new DeclHandler() {
      public void elementDecl(String name, String model) {
        Balise b = new Balise(name, model.equals("EMPTY"));
        // When an ATTLIST came first, its attributes are copied into the new Balise, which then
        // replaces the placeholder in the map.
        if (balises.get(name) != null) {
          b.getListeAttribut().addAll(((Balise) balises.get(name)).getListeAttribut());
        }
        // Order is the position in liste: for a DTD declaring livre, chapitre and br, chapitre
        // gets 1.
        b.setOrder(liste.size());
        liste.add(b);
        balises.put(name, b);
      }

      public void attributeDecl(String eName, String aName, String type, String mode, String value) {
        // Mode code: 1 for #REQUIRED, 2 for #FIXED, 0 otherwise, such as #IMPLIED or a quoted
        // default.
        int t = "#REQUIRED".equals(mode) ? 1 : "#FIXED".equals(mode) ? 2 : 0;
        Balise b = (Balise) balises.get(eName);
        // an attribute list may come before its element, or name none
        if (b == null) {
          // A placeholder goes only into the map, not into liste, so an ATTLIST whose element is
          // never declared adds no balise.
          b = new Balise(eName, false);
          balises.put(eName, b);
        }
        // Enumerated types are split on '(', '|' and ')': (x|y) with a default gives [None, x, y],
        // while a #REQUIRED (a|b) gives [a, b] without None.
        if (type.startsWith("(")) {
          Vector valeurs = new Vector();
          if (t != 1) {
            valeurs.add("None");
          }
          StringTokenizer st = new StringTokenizer(type, "(|)");
          while (st.hasMoreTokens()) {
            valeurs.add(st.nextToken());
          }
          b.Add(new AttributDecl(aName, t, value, type, eName, valeurs));
        }
        else {
          b.Add(new AttributDecl(aName, t, value, type, eName));
        }
      }

      public void internalEntityDecl(String name, String value) {
      }

      public void externalEntityDecl(String name, String publicId, String systemId) {
      }
    });
    // A malformed DTD throws here, before tags and balises are replaced, so the caller gets the
    // exception and the current state stays.
    parser.parse(new InputSource(new StringReader("<!DOCTYPE dtd [" + dtd + "]><dtd/>")));
    // Old tags point at Balise objects of the previous DTD, so the tag list starts empty.
    _tag = new ListeTag();
    _text.setListeTag(_tag);
    UpDateTag();
    UpDateListe();
    _style.UpDate(liste);
  }

  // a click on a balise's name tags the selected text
  public void UpDateChild(Balise balise, SimpleAttributeSet attr) {
    int debut = _text.get_debut();
    int fin = _text.get_fin();
    if (debut == fin) {
      return;
    }
    Tag t = new Tag(balise, debut, fin, _text.getLigne(debut));
    _text.setAttributeSet(balise, debut, fin);
    _tag.add(t);
    _check.init(balise, t);
    UpDateListe();
  }

  // the caret moved: shows the innermost tag there, with group every tag of its balise
  public void UpDateChild(int position, boolean group) {
    // Picks the shortest tag whose range holds position, both ends included; on equal lengths the
    // earlier tag wins. With tags [0,11] and [7,11], position 8 picks [7,11].
    Vector v = _tag.getListeTag();
    Tag t = null;
    for (int i = 0; i < v.size(); i++) {
      Tag c = _tag.get(i);
      if (c.getDebut() <= position && position <= c.getFin()
          && (t == null || c.getFin() - c.getDebut() < t.getFin() - t.getDebut())) {
        t = c;
      }
    }
    // With no tag at the caret, the attribute panel and the list selection keep what they showed.
    if (t == null) {
      return;
    }
    _check.init(t.getBalise(), t);
    _liste.clearSelection();
    // List indices match positions in v because UpDateListe fills the list from the same vector in
    // order; with group, every tag of the same Balise object is selected too.
    for (int i = 0; i < v.size(); i++) {
      if (v.get(i) == t || (group && _tag.get(i).getBalise() == t.getBalise())) {
        _liste.addSelectionInterval(i, i);
      }
    }
  }

  public void UpDateListe() {
    // May be called off the event thread; it then posts itself to that thread and returns. The
    // list gets a copy of the vector.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          UpDateListe();
        }
      });
      return;
    }
    _liste.setListData(new Vector(_tag.getListeTag()));
  }

  public void UpDateTag() {
    _text.repaintTag(_tag);
  }

  public boolean remove(Tag tag) {
    // Removes the first element equal to tag; text and list are refreshed whether or not it was
    // found.
    boolean res = _tag.getListeTag().remove(tag);
    UpDateTag();
    UpDateListe();
    return res;
  }

  public boolean removeGroup(Tag tag) {
    Vector v = _tag.getListeTag();
    boolean res = false;
    // Runs backwards so a removal does not shift indices still to be visited; balises are compared
    // by identity.
    for (int i = v.size() - 1; i >= 0; i--) {
      if (_tag.get(i).getBalise() == tag.getBalise()) {
        v.remove(i);
        res = true;
      }
    }
    UpDateTag();
    UpDateListe();
    return res;
  }

  public static void main(String[] args) {
    new MainFrame().setVisible(true);
  }
}
