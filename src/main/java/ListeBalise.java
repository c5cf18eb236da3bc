/*
 * A Vector of Balise that returns the first entry whose order equals the given number, or null
 * when none matches.
 */
import java.util.Vector;

public class ListeBalise extends Vector {

  public Balise getBaliseByOrder(int order) {
    for (int i = 0; i < size(); i++) {
      Balise b = (Balise) get(i);
      if (b.getOrder() == order) {
        return b;
      }
    }
    return null;
  }
}
