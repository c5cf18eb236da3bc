// rebuilds the line table of the pane and its line count
public class TextAreaPaneClosure5 extends Thread {
  private TextAreaPane _pane;

  public TextAreaPaneClosure5(TextAreaPane pane) {
    _pane = pane;
  }

  public void run() {
    _pane.create_HashTable();
    int[] table = _pane._hashtable;
    _pane.nb_ligne = table[table.length - 1] + 1;
  }
}
