/*
 * Runs the editor window end to end: each test builds a fresh MainFrame on the event thread,
 * drives it through components, menus and synthesized mouse clicks, and checks tags, styles, the
 * tag list and the attribute panel. edt runs a step on the event thread and waits. attendre polls
 * for results that arrive through invokeLater or worker threads. find walks the component tree to
 * reach inner widgets. Tests read Default.dtd and exemple.xml from the working directory.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// drives the editor as a user does, under Xvfb
public class MainFrameTest {
  private MainFrame frame;

  /**
   * Lets a step lambda throw checked exceptions.
   */
  interface Geste {
    void run() throws Exception;
  }

  /**
   * Runs the step on the event thread and waits; a checked exception is wrapped so invokeAndWait
   * reports it and the test fails.
   */
  static void edt(Geste g) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      try {
        g.run();
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  /**
   * Polls up to 100 times, 50 ms apart (about five seconds), failing the assertion after that;
   * each empty edt call lets work queued with invokeLater run before the next check.
   */
  static void attendre(BooleanSupplier c) throws Exception {
    for (int i = 0; !c.getAsBoolean(); i++) {
      assertTrue(i < 100);
      Thread.sleep(50);
      edt(() -> {});
    }
  }

  /**
   * Depth-first search of the whole component tree in component order, descending into matches
   * too.
   */
  static <T> List<T> find(Container c, Class<T> k) {
    List<T> res = new ArrayList<>();
    for (Component x : c.getComponents()) {
      if (k.isInstance(x)) {
        res.add(k.cast(x));
      }
      if (x instanceof Container) {
        res.addAll(find((Container) x, k));
      }
    }
    return res;
  }

  @Before
  public void setUp() throws Exception {
    // Tests change this static path, so each frame starts from the same DTD.
    StyleEditBalise.default_dtd = "Default.dtd";
    edt(() -> {
      frame = new MainFrame();
      frame.setVisible(true);
    });
  }

  @After
  public void tearDown() throws Exception {
    edt(() -> frame.dispose());
  }

  /**
   * One NTextField per balise in the style panel, in panel order.
   */
  private List<StyleEditBalise.RTFLabel.NTextField> labels() {
    return find(frame._style, StyleEditBalise.RTFLabel.NTextField.class);
  }

  private List<String> balises() {
    List<String> res = new ArrayList<>();
    for (StyleEditBalise.RTFLabel.NTextField l : labels()) {
      res.add(l.getText());
    }
    return res;
  }

  /**
   * A missing name gives index -1, and get then throws.
   */
  private StyleEditBalise.RTFLabel.NTextField label(String name) {
    return labels().get(balises().indexOf(name));
  }

  /**
   * Selects the range, then sends a single click at (2, 2) to the balise's label, which tags the
   * selection as a user would.
   */
  private void taguer(int debut, int fin, String name) throws Exception {
    edt(() -> {
      frame._text.m_monitor.select(debut, fin);
      StyleEditBalise.RTFLabel.NTextField l = label(name);
      l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
    });
  }

  private void texte(String s) throws Exception {
    edt(() -> frame._text.setDocument(s));
  }

  /**
   * A copy, so later changes to the tag list do not alter what the test holds.
   */
  private List<Tag> tags() {
    return new ArrayList<Tag>(frame.getTag().getListeTag());
  }

  /**
   * Non-empty labels of the attribute panel, which name the attributes of the shown tag.
   */
  private List<String> attributsAffiches() {
    List<String> res = new ArrayList<>();
    for (JLabel l : find(frame._check, JLabel.class)) {
      if (l.getText() != null && l.getText().length() > 0) {
        res.add(l.getText());
      }
    }
    return res;
  }

  /**
   * Attributes of the character element at position, that is the style painted there.
   */
  private AttributeSet style(int position) {
    return frame._text.m_monitor.getStyledDocument().getCharacterElement(position).getAttributes();
  }

  /**
   * Clicks every item with this text in any menu of the bar.
   */
  private void menu(String nom) throws Exception {
    edt(() -> {
      for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
        for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
          if (c instanceof JMenuItem && nom.equals(((JMenuItem) c).getText())) {
            ((JMenuItem) c).doClick();
          }
        }
      }
    });
  }

  private AbstractButton bouton(Container c, String texte) {
    for (AbstractButton b : find(c, AbstractButton.class)) {
      if (texte.equals(b.getText())) {
        return b;
      }
    }
    // Fails with the missing text as message.
    throw new AssertionError(texte);
  }

  @Test
  public void demarreAvecLesBalisesDeDefaultDtd() {
    assertEquals(Arrays.asList("texte", "personne", "lieu", "date", "saut"), balises());
  }

  @Test
  public void ouvrirUnTexteSansTags() throws Exception {
    File f = File.createTempFile("texte", ".txt");
    Files.writeString(f.toPath(), "Un texte\nsur deux lignes");
    edt(() -> frame.OuvrirProjet(new File("exemple.xml")));
    edt(() -> frame._text.setDot(2));
    edt(() -> frame.OuvrirTexte(f));
    assertEquals("Un texte\nsur deux lignes", frame._text.getDocument());
    assertTrue(tags().isEmpty());
    assertEquals(0, frame._liste.getModel().getSize());
    assertEquals(0, style(0).getAttributeCount());
  }

  @Test
  public void chargerUneDtdRemplaceLesBalises() throws Exception {
    texte("Un chapitre");
    taguer(0, 2, "personne");
    File f = File.createTempFile("livre", ".dtd");
    Files.writeString(f.toPath(), "<!ELEMENT livre (chapitre)*>\n<!ELEMENT chapitre (#PCDATA)>\n"
        + "<!ATTLIST chapitre num CDATA #REQUIRED type (a|b) #REQUIRED genre (x|y) \"x\" etat CDATA #FIXED \"v\">\n"
        + "<!ELEMENT br EMPTY>\n");
    StyleEditBalise.default_dtd = f.getPath();
    edt(() -> frame._style.GereDefault());
    assertEquals(Arrays.asList("livre", "chapitre", "br"), balises());
    assertTrue(tags().isEmpty());
    Balise chapitre = label("chapitre")._balise;
    assertEquals(1, chapitre.getOrder());
    List<String> decl = new ArrayList<>();
    for (Object o : chapitre.getListeAttribut()) {
      AttributDecl a = (AttributDecl) o;
      decl.add(a.getName() + " " + a.getType() + " " + a.getValueDefault() + " " + a.getValueListe());
    }
    assertEquals(Arrays.asList("num 1 null null", "type 1 null [a, b]", "genre 0 x [None, x, y]", "etat 2 v null"), decl);
    Files.writeString(f.toPath(), "<!ATTLIST page num CDATA #REQUIRED>\n<!ELEMENT page (#PCDATA)>\n<!ATTLIST note n CDATA #IMPLIED>\n");
    edt(() -> frame._style.GereDefault());
    assertEquals(Arrays.asList("page"), balises());
    assertEquals("num", ((AttributDecl) label("page")._balise.getListeAttribut().get(0)).getName());
  }

  @Test
  public void taguerLaSelection() throws Exception {
    texte("Victor Hugo ecrit");
    Balise personne = label("personne")._balise;
    SimpleAttributeSet gras = new SimpleAttributeSet();
    StyleConstants.setBold(gras, true);
    personne.UpDateAttribut(gras);
    // Bold comes from the balise's attribute set; the tag covers [0,6[, so position 7 stays plain.
    taguer(0, 6, "personne");
    assertEquals("[personne [0, 6[]", tags().toString());
    assertTrue(StyleConstants.isBold(style(0)));
    assertFalse(StyleConstants.isBold(style(7)));
    assertEquals("[nom, role]", attributsAffiches().toString());
    assertEquals(1, frame._liste.getModel().getSize());
    // An empty selection adds nothing.
    taguer(8, 8, "lieu");
    assertEquals(1, tags().size());
  }

  @Test
  public void clicDansUnTagPuisSonGroupe() throws Exception {
    texte("Victor Hugo et Paris");
    taguer(0, 11, "personne");
    taguer(7, 11, "personne");
    taguer(15, 20, "lieu");
    edt(() -> frame._text.setDot(16));
    assertEquals("[pays]", attributsAffiches().toString());
    assertEquals("[2]", Arrays.toString(frame._liste.getSelectedIndices()));
    edt(() -> frame._text.setDot(8));
    assertEquals("[1]", Arrays.toString(frame._liste.getSelectedIndices()));
    edt(() -> frame._text.setDot(13));
    assertEquals("[1]", Arrays.toString(frame._liste.getSelectedIndices()));
    // Set directly, before the caret move that reads them; the move to 2 then selects the whole
    // personne group.
    frame._text.shift = true;
    frame._text.mouse = true;
    edt(() -> frame._text.setDot(2));
    assertEquals("[0, 1]", Arrays.toString(frame._liste.getSelectedIndices()));
  }

  @Test
  public void editerLesValeurs() throws Exception {
    texte("Victor Hugo a Paris");
    taguer(0, 11, "personne");
    Tag t = tags().get(0);
    edt(() -> find(frame._check, JTextField.class).get(0).setText("Hugo"));
    // Edits in the attribute panel write straight into the tag.
    edt(() -> find(frame._check, JComboBox.class).get(0).setSelectedItem("auteur"));
    assertEquals("Hugo", t.get("nom")._value);
    assertEquals("auteur", t.get("role")._value);
    // The list text is refreshed later, so the test waits for it.
    attendre(() -> "personne [0, 11[ nom=Hugo role=auteur".equals(frame._liste.getModel().getElementAt(0).toString()));
    edt(() -> frame._text.setDot(2));
    assertEquals("auteur", find(frame._check, JComboBox.class).get(0).getSelectedItem());
    // Choosing None stores an empty value.
    edt(() -> find(frame._check, JComboBox.class).get(0).setSelectedItem("None"));
    assertEquals("", t.get("role")._value);
    taguer(14, 19, "lieu");
    // A new lieu tag starts with pays set to France.
    assertEquals("France", tags().get(1).get("pays")._value);
    assertFalse(find(frame._check, JTextField.class).get(0).isEditable());
  }

  @Test
  public void supprimerLeTagPuisLeGroupe() throws Exception {
    texte("Victor Hugo a Paris");
    taguer(0, 6, "personne");
    taguer(7, 11, "personne");
    taguer(14, 19, "lieu");
    edt(() -> frame._text.setDot(2));
    // Deletes only the tag at the caret, [0,6[.
    edt(() -> bouton(frame._check, "Delete current Tag").doClick());
    assertEquals("[personne [7, 11[, lieu [14, 19[ pays=France]", tags().toString());
    edt(() -> frame._text.setDot(8));
    // With the caret in the remaining personne tag, the attribute panel's viewport is visible.
    assertTrue(frame._check.getViewport().isVisible());
    // Deletes every personne tag at once; the text at 8 loses its underline.
    edt(() -> bouton(frame._check, "Delete Tag Group").doClick());
    assertEquals("[lieu [14, 19[ pays=France]", tags().toString());
    assertEquals(1, frame._liste.getModel().getSize());
    assertFalse(StyleConstants.isUnderline(style(8)));
  }

  @Test
  public void changerLeStyleDUneBalise() throws Exception {
    texte("Victor Hugo");
    taguer(0, 6, "personne");
    FontDialog fd = frame._style._fontDialog;
    AbstractButton b = find(frame._style, SmallButton.class).get(1);
    // The font dialog blocks while shown, so it is opened with invokeLater and the test waits
    // until it is showing.
    SwingUtilities.invokeLater(() -> b.doClick());
    attendre(() -> fd.isShowing());
    edt(() -> {
      fd._italic.doClick();
      fd._ok.doClick();
    });
    // Flushes events left after the dialog closes before checking.
    edt(() -> {});
    assertTrue(StyleConstants.isItalic(label("personne")._balise.getAttribut()));
    assertTrue(StyleConstants.isItalic(style(0)));
    // OK restyles the balise, the tagged text [0,6[ and the label's own text; position 7 is
    // untagged.
    assertTrue(StyleConstants.isItalic(label("personne").getStyledDocument().getCharacterElement(0).getAttributes()));
    assertFalse(StyleConstants.isItalic(style(7)));
    SwingUtilities.invokeLater(() -> b.doClick());
    attendre(() -> fd.isShowing());
    edt(() -> {
      fd._italic.doClick();
      // Cancel after toggling italic leaves the earlier style in place.
      fd._cancel.doClick();
    });
    edt(() -> {});
    assertTrue(StyleConstants.isItalic(style(0)));
  }

  @Test
  public void lesTagsSuiventLeTexte() throws Exception {
    texte("Victor Hugo");
    taguer(7, 11, "personne");
    edt(() -> frame._text.m_monitor.getDocument().insertString(0, "Le\nroi\n", null));
    assertEquals("[personne [14, 18[]", tags().toString());
    assertEquals(2, tags().get(0).getLigne());
    edt(() -> frame._text.m_monitor.getDocument().insertString(18, " est\nla", null));
    taguer(23, 25, "lieu");
    assertEquals(3, tags().get(1).getLigne());
    edt(() -> frame._text.m_monitor.getDocument().remove(1, 5));
    assertEquals("[personne [9, 13[, lieu [18, 20[ pays=France]", tags().toString());
    assertEquals(1, tags().get(0).getLigne());
    edt(() -> frame._text.setDot(19));
    attendre(() -> "Ligne 3".equals(frame._ligne.getText()));
  }

  @Test
  public void ouvrirUnProjet() throws Exception {
    edt(() -> frame.OuvrirProjet(new File("exemple.xml")));
    assertTrue(frame._text.getDocument().startsWith("Victor Hugo ecrit a Paris.\n"));
    assertEquals(Arrays.asList("personne", "lieu"), balises());
    assertEquals("[personne [0, 11[ nom=Hugo role=auteur, lieu [45, 54[ pays=Royaume-Uni]", tags().toString());
    assertEquals(1, tags().get(1).getLigne());
    assertTrue(StyleConstants.isBold(style(0)));
    assertEquals(new Color(255, 255, 160), StyleConstants.getBackground(style(0)));
    AttributDecl role = (AttributDecl) label("personne")._balise.getListeAttribut().get(1);
    assertEquals("[None, auteur, lecteur]", role.getValueListe().toString());
    assertEquals("Default.dtd", StyleEditBalise.default_dtd);

    SwingUtilities.invokeLater(() -> frame.OuvrirProjet(new File("pom.xml")));
    attendre(() -> {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          w.dispose();
          return true;
        }
      }
      return false;
    });
    assertEquals(2, tags().size());
    assertEquals(Arrays.asList("personne", "lieu"), balises());
  }

  @Test
  public void clicDansLaListeDesTags() throws Exception {
    // The text ends with a newline, so its 100 lines count as 101; the count comes from a worker
    // thread, hence the wait. Index 0 is the lieu tag, tagged first near the end of the text, so
    // the click must scroll down.
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < 100; i++) {
      s.append("ligne ").append(i).append('\n');
    }
    texte(s.toString());
    int debut = s.indexOf("ligne 80");
    taguer(debut, debut + 8, "lieu");
    taguer(0, 5, "personne");
    attendre(() -> frame._text.getNbLigne() == 101);
    edt(() -> {
      frame._liste.setSelectedIndex(0);
      frame._liste.dispatchEvent(new MouseEvent(frame._liste, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
    });
    assertEquals(new Color(0, 0, 132), StyleConstants.getBackground(style(debut)));
    assertTrue(frame._text.getVerticalScrollBar().getValue() > 0);
    assertTrue(attributsAffiches().contains("pays"));
  }

  @Test
  public void couperCopierColler() throws Exception {
    texte("abc def");
    edt(() -> frame._text.m_monitor.select(0, 3));
    menu("Couper");
    edt(() -> frame._text.setDot(4));
    menu("Coller");
    assertEquals(" defabc", frame._text.getDocument());
    edt(() -> frame._text.m_monitor.select(1, 4));
    menu("Copier");
    edt(() -> frame._text.setDot(0));
    menu("Coller");
    assertEquals("def defabc", frame._text.getDocument());
  }

  @Test
  public void traceUnFichierDeProjet() {
    PrintStream err = System.err;
    ByteArrayOutputStream trace = new ByteArrayOutputStream();
    System.setErr(new PrintStream(trace, true));
    try {
      DefaultHandlerLoadXml.main(new String[] { "exemple.xml" });
    }
    finally {
      System.setErr(err);
    }
    assertTrue(trace.toString().contains("localName:listetag"));
    assertTrue(trace.toString().contains("localName:attribut_def"));
  }
}
