/*
 * Describes one kind of tag that can be applied to text: its name, an empty flag, an order number
 * used for lookup, the character style it is drawn with, and the attribute declarations that Tag
 * copies default values from.
 */
import java.util.Vector;

import javax.swing.text.SimpleAttributeSet;

public class Balise {
  private String _name;
  private boolean _empty;
  private int _order;
  private SimpleAttributeSet _attribut;
  private Vector _listeattribut;

  public Balise(String name, boolean empty) {
    _name = name;
    _empty = empty;
    _attribut = new SimpleAttributeSet();
    _listeattribut = new Vector();
  }

  public void setOrder(int order) {
    _order = order;
  }

  public int getOrder() {
    return _order;
  }

  public String getName() {
    return _name;
  }

  public String toString() {
    return _name;
  }

  public SimpleAttributeSet getAttribut() {
    return _attribut;
  }

  /**
   * Swaps in the given set as a whole instead of merging it, so the caller must pass the complete
   * style.
   */
  public void UpDateAttribut(SimpleAttributeSet attribut) {
    _attribut = attribut;
  }

  public void Add(AttributDecl attribut) {
    _listeattribut.add(attribut);
  }

  public Vector getListeAttribut() {
    return _listeattribut;
  }
}
