/*
 * Keeps the applied Tag objects. It shifts their offsets and line numbers as text is inserted or
 * removed, and drops any tag whose range becomes empty.
 */
import java.util.Vector;

public class ListeTag {
  private Vector _liste_tag = new Vector();

  public void add(Tag tag) {
    _liste_tag.add(tag);
  }

  public Tag get(int i) {
    return (Tag) _liste_tag.get(i);
  }

  public Vector getListeTag() {
    return _liste_tag;
  }

  // taille characters holding lignes newlines were inserted at where
  public void AddText(int where, int taille, int lignes) {
    for (int i = 0; i < _liste_tag.size(); i++) {
      Tag t = get(i);
      // A tag starting at or after the insertion point moves as a whole: with where 5 and taille
      // 3, [5,9) becomes [8,12). A straddling tag such as [2,7) only grows, to [2,10). A tag
      // ending at or before where is unchanged.
      if (t._debut >= where) {
        t._debut += taille;
        t._fin += taille;
        t._ligne += lignes;
      }
      else if (t._fin > where) {
        t._fin += taille;
      }
    }
  }

  // [where, where + taille) holding lignes newlines was removed
  public void RemoveText(int where, int taille, int lignes) {
    int end = where + taille;
    // The loop runs backwards so that remove(i) does not shift tags that have not been visited
    // yet.
    for (int i = _liste_tag.size() - 1; i >= 0; i--) {
      Tag t = get(i);
      // Only tags starting after the removed span are on later lines.
      if (t._debut >= end) {
        t._ligne -= lignes;
      }
      // Offsets inside the removed span collapse to where. Removing [4,8) turns [6,10) into [4,6),
      // and turns [5,7) into [4,4), which is then dropped.
      t._debut = t._debut < where ? t._debut : Math.max(where, t._debut - taille);
      t._fin = t._fin < where ? t._fin : Math.max(where, t._fin - taille);
      if (t._fin <= t._debut) {
        _liste_tag.remove(i);
      }
    }
  }
}
