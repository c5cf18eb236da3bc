/*
 * Checks how ListeTag moves tag ranges and line numbers when text is inserted or removed.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ListeTagTest {

  private static Tag tag(ListeTag liste, int debut, int fin, int ligne) {
    Tag t = new Tag(new Balise("b", false), debut, fin, ligne);
    liste.add(t);
    return t;
  }

  private static void assertTag(int debut, int fin, int ligne, Tag t) {
    assertEquals(debut + "-" + fin + "@" + ligne, t.getDebut() + "-" + t.getFin() + "@" + t.getLigne());
  }

  @Test
  public void insertionDeplaceOuAgranditLesTags() {
    ListeTag liste = new ListeTag();
    Tag avant = tag(liste, 0, 10, 0);
    Tag autour = tag(liste, 5, 15, 0);
    Tag apres = tag(liste, 10, 20, 2);
    // 4 characters at 10, third argument 1: the tag ending at 10 stays, the one spanning 10 grows,
    // and the one starting there moves, its line rising by one.
    liste.AddText(10, 4, 1);
    assertTag(0, 10, 0, avant);
    assertTag(5, 19, 0, autour);
    assertTag(14, 24, 3, apres);
  }

  @Test
  public void suppressionRogneDeplaceOuRetireLesTags() {
    ListeTag liste = new ListeTag();
    Tag avant = tag(liste, 0, 10, 0);
    Tag finRognee = tag(liste, 5, 12, 0);
    Tag debutRogne = tag(liste, 12, 20, 1);
    Tag apres = tag(liste, 16, 20, 3);
    Tag dedans = tag(liste, 10, 15, 1);
    Tag autour = tag(liste, 8, 18, 0);
    liste.RemoveText(10, 5, 1);
    assertTag(0, 10, 0, avant);
    assertTag(5, 10, 0, finRognee);
    assertTag(10, 15, 1, debutRogne);
    assertTag(11, 15, 2, apres);
    assertTag(8, 13, 0, autour);
    assertEquals(5, liste.getListeTag().size());
    assertEquals(-1, liste.getListeTag().indexOf(dedans));
  }
}
