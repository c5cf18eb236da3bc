import javax.swing.SwingUtilities;

// counts the lines before the caret and shows the caret's line in MainFrame's status line
public class StatusThread extends Thread {
  private TextAreaPane.Status _status;

  public StatusThread(TextAreaPane.Status status) {
    _status = status;
  }

  public void run() {
    String document = _status._document;
    // Clamped so a taille beyond the captured text cannot index past its end.
    int taille = Math.min(_status.taille, document.length());
    int count = 0;
    for (int i = 0; i < taille; i++) {
      if (document.charAt(i) == '\n') {
        count++;
      }
    }
    _status._count = count;
    _status.old_taille = taille;
    final String ligne = "Ligne " + (count + 1);
    // Only this label update runs on the event thread; the counting stays on this thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        _status._master._ligne.setText(ligne);
      }
    });
  }
}
