/*
 * A SAX handler that rebuilds a saved project from XML: element declarations with their display
 * styles and attribute declarations, the tags placed in the text, the DTD file name and the text
 * itself. The callbacks pass state through fields. startElement creates the current balise, tag,
 * attribute declaration or enumeration list, and endElement files each one into its list. The code
 * depends on document order: listebalise before any balise, and the style, attributes and vl
 * values inside a balise before its end tag; listetag before any tag; and the balise list before
 * tags, because createTag resolves balises by order number. After lect returns, the getters expose
 * the results.
 */
import java.awt.Color;
import java.io.FileReader;
import java.util.Vector;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class DefaultHandlerLoadXml extends DefaultHandler implements DocumentBaliseName {
  private  static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
  private Balise _balise;
  private ListeBalise liste_balise;
  private ListeTag _liste_tag;
  private Tag _tag;
  private String _dtdfilename;
  private String _text;
  private Vector _listeattribut;
  private Object _variable;
  private AttributDecl attribut_declaration;
  private Vector enumeration_attribut;
  private SimpleAttributeSet attribut_balise;
  private Tag tag;
  /**
   * is_text is only ever set to true after startDocument, so once a text element opens, every
   * later characters callback is appended here.
   */
  private String _document;
  private boolean is_text;

  public String getDocument() {
    return _document;
  }

  public ListeBalise getListeBalise() {
    return liste_balise;
  }

  public ListeTag getListeTag() {
    return _liste_tag;
  }

  public String getDtdFileName() {
    return (_dtdfilename);
  }

  public void startDocument() {
    is_text = false;
    _document = new String();
  }

  public void lectDTD(Attributes a) {
    _dtdfilename = new String(a.getValue("name"));
  }

  /**
   * The name, empty and order attributes are all required: a missing empty throws on equals, and a
   * missing or non-numeric order throws from parseInt.
   */
  Balise createBalise(Attributes a) {
    String name = a.getValue("name");
    boolean b = (a.getValue("empty")).equals("true");
    int order = Integer.parseInt(a.getValue("order"));
    Balise result = new Balise(name, b);
    result.setOrder(order);
    return result;
  }
  
  /**
   * The balise attribute holds the order number of an element declaration, resolved through
   * liste_balise, so listebalise must already have been read. Every value parsed here must be
   * present and numeric except isdead.
   */
  public Tag createTag(Attributes a) {
    System.err.println("toc1");
    int debut = Integer.parseInt(a.getValue("_debut"));
    System.err.println("toc2");
    int fin = Integer.parseInt(a.getValue("_fin"));
    System.err.println("toc3");
    boolean isDead = (a.getValue("isdead")).equals("true");
    System.err.println("toc4");
    int ligne = Integer.parseInt(a.getValue("ligne"));
    System.err.println("toc5");
    int order = Integer.parseInt(a.getValue("balise"));
    System.err.println("toc6");
    Balise balise = liste_balise.getBaliseByOrder(order);
    return new Tag(balise, debut, fin, ligne);
  }
  
  /**
   * Applies to the tag opened most recently, so each attribut_def must sit inside a tag element.
   */
  void createAttribut(Attributes a) {
    _tag.setValue(a.getValue("name"), a.getValue("value"));
  }
  
  /**
   * Every attribute is required. Each colour component must be 0 to 255, otherwise new Color
   * throws; for example, backcolorR=255, G=255, B=0 gives a yellow background.
   */
  SimpleAttributeSet createAttributStyleBalise(Attributes a) {
    SimpleAttributeSet as = new SimpleAttributeSet();
    StyleConstants.setFontSize(as, Integer.parseInt(a.getValue("fontsize")));
    int r = Integer.parseInt(a.getValue("backcolorR"));
    int g = Integer.parseInt(a.getValue("backcolorG"));
    int b = Integer.parseInt(a.getValue("backcolorB"));
    StyleConstants.setBackground(as, new Color(r, g, b));
    r = Integer.parseInt(a.getValue("frontcolorR"));
    g = Integer.parseInt(a.getValue("frontcolorG"));
    b = Integer.parseInt(a.getValue("frontcolorB"));
    StyleConstants.setForeground(as, new Color(r, g, b));
    StyleConstants.setFontFamily(as, a.getValue("font"));
    StyleConstants.setUnderline(as, (a.getValue("underline")).equals("true"));
    StyleConstants.setBold(as, (a.getValue("bold")).equals("true"));
    StyleConstants.setStrikeThrough(as, (a.getValue("strike")).equals("true"));
    StyleConstants.setItalic(as, (a.getValue("italic")).equals("true"));
    return as;
  }
  
  AttributDecl createAttributBalise(Attributes a) {
    String aname = a.getValue("_aname");
    int type = Integer.parseInt(a.getValue("_type"));
    String defaultvalue = a.getValue("_valueDefault");
    // The literal text "null" in the file stands for no default value.
    if (defaultvalue.equals("null")) {
      defaultvalue = null;
    }
    String value = a.getValue("_value");
    // When enum is "true", the declaration is built with a null value list, which endElement fills
    // once all vl children have been read.
    return 
    a.getValue("enum").equals("true") ? new AttributDecl(aname, type, defaultvalue, value, "titi", null) : new AttributDecl(aname, type, defaultvalue, value, "titi");
  }
  
  /**
   * Appends to the vector created by the enclosing enum element, which must open first.
   */
  void AddValue(Attributes a) {
    enumeration_attribut.add(a.getValue("value"));
  }
  
  /**
   * Dispatches on localName; element names not listed below are ignored.
   */
  public void startElement(String namespaceUri,
                           String localName,
                           String rawName,
                           Attributes attributes) {
    System.err.println("Element uri:" + namespaceUri + " localName:" + localName + " qName:" + rawName);
    if (localName.equals("attribut_def")) {
      createAttribut(attributes);
    }
    else if (localName.equals("style")) {
      attribut_balise = createAttributStyleBalise(attributes);
    }
    else if (localName.equals("balise")) {
      _balise = createBalise(attributes);
    }
    else if (localName.equals("listebalise")) {
      liste_balise = new ListeBalise();
    }
    else if (localName.equals("tag")) {
      _tag = createTag(attributes);
    }
    else if (localName.equals("listetag")) {
      _liste_tag = new ListeTag();
    }
    else if (localName.equals("attribut")) {
      attribut_declaration = createAttributBalise(attributes);
      _balise.Add(attribut_declaration);
    }
    else if (localName.equals("enum")) {
      enumeration_attribut = new Vector();
    }
    else if (localName.equals("vl")) {
      AddValue(attributes);
    }
    else if (localName.equals("dtdfilename")) {
      lectDTD(attributes);
    }
    else if (localName.equals("text")) {
      System.err.println("is_text");
      is_text = true;
    }
  }

  public void endElement(
      String namespaceURI,
      String localName,
      String rawName){
    // The style read most recently is applied before the balise is stored.
    if (localName.equals("balise")) {
      _balise.UpDateAttribut(attribut_balise);
      liste_balise.add(_balise);
    }
    else if (localName.equals("tag")) {
      _liste_tag.add(_tag);
    }
    else if (localName.equals("attribut")) {
      if (attribut_declaration.getEnum()) {
        attribut_declaration.setValueListe(enumeration_attribut);
      }
    }
  }
  
  public void characters(char[] ch, int start, int length) {
    System.err.println("DOCUMENT:" + _document);
    if (is_text == true) {
      _document = _document + new String(ch, start, length);
    }
    System.err.println("DOCUMENT:" + _document);
  }

  /**
   * The Xerces parser is loaded by class name, so a missing class throws here. Every exception,
   * including parse errors, passes to the caller.
   */
  public void lect (FileReader reader) throws Exception {
    SAXParser parser = (SAXParser) Class
                                  .forName(DEFAULT_PARSER_NAME)
                                  .newInstance();
    // no external entity resolution
    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    parser.setContentHandler(this);
    parser.parse(new InputSource(reader));
  }

  
  /**
   * Parses the file named by the first argument and discards the results. Any failure, including a
   * missing argument, is caught and printed.
   */
  public static void main (String argv []) {
    try {
      SAXParser parser = (SAXParser) Class
                                    .forName(DEFAULT_PARSER_NAME)
                                    .newInstance();
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DefaultHandlerLoadXml handler = new DefaultHandlerLoadXml();
      parser.setContentHandler(handler);
      parser.parse(new InputSource(new FileReader(argv[0])));

    }
    catch (Exception e) {
      System.err.println(e);
    }
  }
}
