/**
 * Gives access to the document text, its tag kinds, its applied tags and its DTD file name.
 */
public interface DocumentBaliseName {
  public String getDocument();

  public ListeBalise getListeBalise();

  public ListeTag getListeTag();

  public String getDtdFileName();
}
