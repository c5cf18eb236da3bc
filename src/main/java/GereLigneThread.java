// rebuilds the line table of the pane and its line count
public class GereLigneThread extends Thread {
  private TextAreaPane _pane;

  public GereLigneThread(TextAreaPane pane) {
    _pane = pane;
  }

  /**
   * Reads the table only after create_HashTable has run on this thread, so the count matches the
   * rebuilt table.
   */
  public void run() {
    _pane.create_HashTable();
    int[] table = _pane._hashtable;
    _pane.nb_ligne = table[table.length - 1] + 1;
  }
}
