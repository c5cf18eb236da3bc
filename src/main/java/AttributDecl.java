/*
 * Holds one attribute declaration for a tag kind: its name, whether it is required, fixed or
 * implied, its default value and, for enumerated attributes, the list of allowed values.
 */
import java.util.Vector;

public class AttributDecl {
  private String _name;
  // 1: #REQUIRED, 2: #FIXED, other: implied
  private int _type;
  private String _valueDefault;
  // declared type (CDATA, ID, (a|b)...) and element name, only kept
  private String _value;
  private String _element;
  private boolean _enum;
  private Vector _valueListe;

  public AttributDecl(String name, int type, String valueDefault, String value, String element) {
    _name = name;
    _type = type;
    _valueDefault = valueDefault;
    _value = value;
    _element = element;
  }

  /**
   * Only this constructor sets _enum to true; the five-argument one leaves _enum false and
   * _valueListe null.
   */
  public AttributDecl(String name, int type, String valueDefault, String value, String element, Vector valueListe) {
    this(name, type, valueDefault, value, element);
    _enum = true;
    _valueListe = valueListe;
  }

  public String getName() {
    return _name;
  }

  public int getType() {
    return _type;
  }

  public String getValueDefault() {
    return _valueDefault;
  }

  public boolean getEnum() {
    return _enum;
  }

  public Vector getValueListe() {
    return _valueListe;
  }

  /**
   * Replaces the list without touching _enum, so a non-enumerated declaration stays
   * non-enumerated.
   */
  public void setValueListe(Vector valueListe) {
    _valueListe = valueListe;
  }
}
