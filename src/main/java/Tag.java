/*
 * Records one application of a Balise to a span of text, together with per-tag attribute values.
 * The constructor seeds a value for every attribute the Balise declares, taken from its default.
 * setValue replaces one value, and toString lists the Balise, the span and the non-empty values.
 * ListeTag edits the package-private offset fields directly as text changes.
 */
import java.util.Hashtable;
import java.util.Vector;

public class Tag {
  private Balise _balise;
  // the tagged text is [_debut, _fin), _ligne is the line of _debut
  int _debut;
  int _fin;
  int _ligne;
  private Hashtable _attributs;

  public static class AttributValue {
    public String _value;

    public AttributValue(String value) {
      _value = value;
    }
  }

  public Tag(Balise balise, int debut, int fin, int ligne) {
    _balise = balise;
    _debut = debut;
    _fin = fin;
    _ligne = ligne;
    _attributs = new Hashtable();
    // The declarations are copied only here, so one added to the Balise later has no entry and get
    // returns null for it.
    Vector liste = balise.getListeAttribut();
    for (int i = 0; i < liste.size(); i++) {
      AttributDecl a = (AttributDecl) liste.get(i);
      _attributs.put(a.getName(), new AttributValue(a.getValueDefault()));
    }
  }

  public AttributValue get(String name) {
    return (AttributValue) _attributs.get(name);
  }

  public void setValue(String name, String value) {
    // Stores a new wrapper instead of changing the old one, so an AttributValue obtained earlier
    // from get keeps the old value.
    _attributs.put(name, new AttributValue(value));
  }

  public Balise getBalise() {
    return _balise;
  }

  public int getDebut() {
    return _debut;
  }

  public int getFin() {
    return _fin;
  }

  public int getLigne() {
    return _ligne;
  }

  public String toString() {
    // For example, a Balise named titre over [3, 9) with lang set to fr prints "titre [3, 9[
    // lang=fr".
    StringBuffer res = new StringBuffer().append(_balise).append(" [").append(_debut).append(", ").append(_fin).append("[");
    Vector liste = _balise.getListeAttribut();
    for (int i = 0; i < liste.size(); i++) {
      String name = ((AttributDecl) liste.get(i)).getName();
      String value = get(name)._value;
      // Attributes whose value is null or empty are left out of the text.
      if (value != null && value.length() > 0) {
        res.append(" ").append(name).append("=").append(value);
      }
    }
    return res.toString();
  }
}
