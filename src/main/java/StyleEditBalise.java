/*
 * A scrollable panel that lists every element declaration as a read-only styled text pane, drawn
 * in that declaration's own style, with a button beside it. Clicking a pane passes that balise and
 * its style to MainFrame.UpDateChild. The button loads the balise's style into the shared
 * FontDialog and shows it. When the status is 0 it stores the dialog's attributes back into the
 * balise, then asks MainFrame to update tags and restyles the sample text. UpDate fills the panel
 * from a list. GereDefault reads the default DTD file and passes its text to MainFrame.LectDTD.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileReader;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JViewport;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;

class StyleEditBalise extends JScrollPane
{
  private ListeBalise _liste_balise;
  protected MainFrame  _master;
  private JViewport _window;
  protected FontDialog _fontDialog;
  /**
   * A file name resolved relative to the working directory.
   */
  public static String default_dtd = "Default.dtd";
  
  
  /**
   * Reads the file one character at a time. Any exception, including a missing file, is swallowed,
   * and LectDTD is then not called.
   */
  public void GereDefault() {
    try {
      FileReader input_dtd = new FileReader(StyleEditBalise.default_dtd);
      String buf = new String();
      char[] bufline = new char[1];
      int i;
      while ((i = input_dtd.read()) != -1) {
        bufline[0] = (char) i;
        buf = buf.concat(new String(bufline));
      }
      input_dtd.close();
      _master.LectDTD(buf);
    }
    catch (Exception e) {}
  }

  public StyleEditBalise(MainFrame master) {
    super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
          JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    _master = master;
    setSize(600,400);
    _window = new JViewport();
    setViewportView(_window);
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    String fonts[] = env.getAvailableFontFamilyNames();
    String sizef[] = { "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72" };
    // One FontDialog is shared by every row, so each button reloads it with its own balise's style
    // before showing it.
    _fontDialog = new FontDialog(master, fonts, sizef);
    setVisible(true);
  }

  /**
   * Each RTFLabel adds exactly one pane to p1 and one button to p2, so rows in the two grids line
   * up. The new panel replaces the viewport's previous view, and the visibility toggle forces a
   * repaint.
   */
  public void UpDate(ListeBalise liste_balise) {
    System.out.println(liste_balise);
    JPanel p = new JPanel(new BorderLayout());
    JPanel p1 = new JPanel(new GridLayout(liste_balise.size(),1,10,2));
    JPanel p2 = new JPanel(new GridLayout(liste_balise.size(),1,10,2));
    p.setBorder(new TitledBorder(new EtchedBorder(), "Style des Balises"));
    for (int i =0; i < liste_balise.size();i++) {
      Balise bc = (Balise) liste_balise.get(i);
      new RTFLabel(this, bc, _fontDialog, _master, p1, p2);
    }
    p.add(p1, BorderLayout.WEST);
    p.add(p2);
    _window.add(p);
    setVisible(false);
    setVisible(true);
  }

  public void Activate(Balise bc) {
  }

  static class RTFLabel {
    private Balise balise;
    private FontDialog fd;
    private JTextPane _textfield;
    /**
     * Lets the button's action reach MainFrame through the editor.
     */
    private final StyleEditBalise editor;

    public RTFLabel(StyleEditBalise ste, Balise bc, FontDialog d, MainFrame master, JPanel p1, JPanel p2) {
      editor = ste;
      _textfield = new NTextField(this, bc, master);
      _textfield.setEditorKit(new StyledEditorKit());
      balise = bc;
      fd = d;
      // The fresh styled document replaces the kit's default one. The balise name is then inserted
      // with the balise's attributes, so the text shows in that style. insertString can throw
      // BadLocationException, which is caught and printed.
      _textfield.setDocument(new DefaultStyledDocument(new StyleContext()));
      _textfield.setDoubleBuffered(true);
      _textfield.setEditable(false);
      try {
        _textfield.getDocument().insertString(0, bc.toString(), bc.getAttribut());
      }
      catch (Exception e) {
          System.out.println(e);
        }
        Component b = new SmallButton(new RTFLabelListener(this, _textfield, d, bc), "Changer les attributs");
        b.setSize(32,32);
        p1.add(_textfield);
        p2.add(b);
    }

    public static class NTextField extends JTextPane implements MouseListener{
        protected Balise _balise;
        protected Border m_raised;
        protected Border m_lowered;
        protected Border m_inactive;
        protected MainFrame _master;

        public NTextField(RTFLabel lab, Balise bc, MainFrame master) {
          _balise = bc;
          _master = master;
          m_raised = new BevelBorder(BevelBorder.RAISED);
          m_lowered = new BevelBorder(BevelBorder.LOWERED);
          m_inactive = new EmptyBorder(2, 2, 2, 2);
          setBorder(m_inactive);
          addMouseListener(this);
          // Clicks do not take keyboard focus. The border gives mouse feedback: raised on hover,
          // lowered while pressed and empty otherwise.
          setRequestFocusEnabled(false);
        }

        public void mouseClicked(MouseEvent ev) {
          System.out.println("StyleEditBalise::mouseClicked");
          _master.UpDateChild(_balise, _balise.getAttribut());
        }

        public void mousePressed(MouseEvent e) {
          setBorder(m_lowered);
        }

       public void mouseReleased(MouseEvent e) {
          setBorder(m_inactive);
        }

        public void mouseEntered(MouseEvent e) {
           setBorder(m_raised);
        }

        public void mouseExited(MouseEvent e) {
          setBorder(m_inactive);
        }
    }

    static class RTFLabelListener extends AbstractAction {
      private Balise balise;
      private JTextPane rtflab;
      private FontDialog fd;
      private final RTFLabel lab;

      public RTFLabelListener(RTFLabel lab, JTextPane l , FontDialog d, Balise b) {
        super("Changer les attributs de la balise "+b.getName(), new ImageIcon("stylebalise.gif"));
        this.lab = lab;
        balise = b;
        rtflab = l;
        fd = d;
      }

      /**
       * The dialog's attributes are stored only when getStatus returns 0. UpDateTag and the
       * restyle always run, and with replace set to false the balise's attributes are merged over
       * the entire sample text.
       */
      public void actionPerformed(ActionEvent e) {
        try {
          fd.set_example(balise.getName(),balise.getAttribut());
          fd.setAttributes(balise.getAttribut());
          fd.setVisible(true);
          if (fd.getStatus() == 0) {
              balise.UpDateAttribut(fd.getAttributes());
          }
          lab.editor._master.UpDateTag();
          StyledDocument doc = rtflab.getStyledDocument();
          doc.setCharacterAttributes(0, doc.getLength(), balise.getAttribut(), false);
        }
        catch (Exception ev) {
          System.out.println(ev);
        }
      }
    }
  }

}
