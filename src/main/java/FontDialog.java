/*
 * Modal dialog that edits a character style: font family, size, bold, italic, underline,
 * strike-through, text colour and background colour. setAttributes loads a style into the
 * controls. Each control change rebuilds the style through getAttributes and reapplies it to the
 * preview text. After the dialog is shown and closed, callers read getStatus, which is 0 only when
 * OK closed it, before they take getAttributes.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class FontDialog extends JDialog {
  protected JComboBox _fontName;
  protected JComboBox _fontSize;
  protected JCheckBox _bold;
  protected JCheckBox _italic;
  protected JCheckBox _underline;
  protected JCheckBox _strike;
  protected Color _foreground;
  // null: no background
  protected Color _background;
  protected JTextPane _preview;
  protected JButton _ok;
  protected JButton _cancel;
  // 0 after OK
  protected int _status;

  /**
   * names and sizes fill the two combo boxes. Sizes must be integer strings, because getAttributes
   * parses the selected size with Integer.parseInt and throws NumberFormatException on anything
   * else.
   */
  public FontDialog(MainFrame parent, String[] names, String[] sizes) {
    super(parent, "Style de la balise", true);
    // One listener is shared by both combo boxes and all four check boxes, so any change reapplies
    // the whole current style to the preview.
    ActionListener lst = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        UpDatePreview();
      }
    };
    JPanel p = new JPanel(new GridLayout(3, 1, 10, 2));
    JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    _fontName = new JComboBox(names);
    _fontName.addActionListener(lst);
    _fontSize = new JComboBox(sizes);
    _fontSize.addActionListener(lst);
    p1.add(new JLabel("Police"));
    p1.add(_fontName);
    p1.add(new JLabel("Taille"));
    p1.add(_fontSize);
    p.add(p1);

    JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    _bold = new JCheckBox("Gras");
    _italic = new JCheckBox("Italique");
    _underline = new JCheckBox("Souligné");
    _strike = new JCheckBox("Barré");
    JCheckBox[] boxes = { _bold, _italic, _underline, _strike };
    for (int i = 0; i < boxes.length; i++) {
      boxes[i].addActionListener(lst);
      p2.add(boxes[i]);
    }
    p.add(p2);

    JPanel p3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JButton fore = new JButton("Couleur du texte...");
    fore.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // showDialog returns null on cancel, so the previous colour and preview are kept.
        Color c = JColorChooser.showDialog(FontDialog.this, "Couleur du texte", _foreground);
        if (c != null) {
          _foreground = c;
          UpDatePreview();
        }
      }
    });
    JButton back = new JButton("Couleur du fond...");
    back.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Color c = JColorChooser.showDialog(FontDialog.this, "Couleur du fond", _background);
        if (c != null) {
          _background = c;
          UpDatePreview();
        }
      }
    });
    p3.add(fore);
    p3.add(back);
    p.add(p3);

    _preview = new JTextPane();
    _preview.setEditable(false);
    _preview.setPreferredSize(new Dimension(400, 80));
    _preview.setBorder(new TitledBorder(new EtchedBorder(), "Aperçu"));

    JPanel p4 = new JPanel(new FlowLayout());
    _ok = new JButton("OK");
    _ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only OK sets 0. Cancel or closing the window leaves the 1 that setVisible(true) stored.
        _status = 0;
        setVisible(false);
      }
    });
    _cancel = new JButton("Cancel");
    _cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });
    p4.add(_ok);
    p4.add(_cancel);

    getContentPane().add(p, BorderLayout.NORTH);
    getContentPane().add(_preview, BorderLayout.CENTER);
    getContentPane().add(p4, BorderLayout.SOUTH);
    pack();
  }

  /**
   * Showing the dialog resets the status to 1, so a 0 left by an earlier OK is not reused. Because
   * the dialog is modal, super.setVisible(true) blocks until a button hides it.
   */
  public void setVisible(boolean b) {
    if (b) {
      _status = 1;
    }
    super.setVisible(b);
  }

  public void set_example(String name, SimpleAttributeSet a) {
    // The text is set first so that the style range covers all of it. The true flag replaces the
    // existing attributes instead of merging with them.
    _preview.setText(name);
    StyledDocument doc = _preview.getStyledDocument();
    doc.setCharacterAttributes(0, doc.getLength(), a, true);
  }

  public void setAttributes(SimpleAttributeSet a) {
    // getForeground returns a default colour when the set defines none. The background stays null
    // when undefined, so that getAttributes adds no background.
    _foreground = StyleConstants.getForeground(a);
    _background = a.isDefined(StyleConstants.Background) ? StyleConstants.getBackground(a) : null;
    // On these non-editable combo boxes, a value not in the list is ignored. For example, size 13
    // with no "13" among the sizes keeps the previous selection.
    _fontName.setSelectedItem(StyleConstants.getFontFamily(a));
    _fontSize.setSelectedItem(Integer.toString(StyleConstants.getFontSize(a)));
    _bold.setSelected(StyleConstants.isBold(a));
    _italic.setSelected(StyleConstants.isItalic(a));
    _underline.setSelected(StyleConstants.isUnderline(a));
    _strike.setSelected(StyleConstants.isStrikeThrough(a));
    // setSelected on a check box fires no action event, so the preview has to be refreshed
    // explicitly here.
    UpDatePreview();
  }

  /**
   * Builds a new set from the controls on each call. For example, Serif, "12" and only Gras ticked
   * gives family Serif, size 12, bold true, and italic, underline and strike-through stored
   * explicitly as false.
   */
  public SimpleAttributeSet getAttributes() {
    SimpleAttributeSet a = new SimpleAttributeSet();
    StyleConstants.setFontFamily(a, (String) _fontName.getSelectedItem());
    StyleConstants.setFontSize(a, Integer.parseInt((String) _fontSize.getSelectedItem()));
    StyleConstants.setBold(a, _bold.isSelected());
    StyleConstants.setItalic(a, _italic.isSelected());
    StyleConstants.setUnderline(a, _underline.isSelected());
    StyleConstants.setStrikeThrough(a, _strike.isSelected());
    StyleConstants.setForeground(a, _foreground);
    if (_background != null) {
      StyleConstants.setBackground(a, _background);
    }
    return a;
  }

  public int getStatus() {
    return _status;
  }

  /**
   * Replacing all attributes, instead of merging, makes an unticked box actually remove its style
   * from the preview.
   */
  private void UpDatePreview() {
    StyledDocument doc = _preview.getStyledDocument();
    doc.setCharacterAttributes(0, doc.getLength(), getAttributes(), true);
  }
}
