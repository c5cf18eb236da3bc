/*
 * Shows a scrollable form for editing the attribute values of one tag against the attribute
 * declarations of its element type. init builds one row per declaration: a name label, an icon for
 * the declaration type, and either a text field or a combo box. The inner row class writes each
 * edit straight into the Tag held in _tag. After each change it starts a thread that asks
 * MainFrame to refresh its list. Two buttons delete the tag or its group through MainFrame and
 * then hide the form. init must be called after construction before anything is shown.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CheckDialog extends JScrollPane {
  private MainFrame _master;
  /**
   * init adds its panel here. A JViewport holds a single view, so each init replaces the previous
   * form.
   */
  private JViewport _window;
  Tag _tag;
  
  /**
   * Rows built by the last init, recreated on each call with an initial capacity of 10 that grows
   * by 10.
   */
  private Vector LigneAttributIHMListe;

  public CheckDialog(MainFrame master) {
    super(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
          JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    setSize(300,300);
    _master = master;
    _window = new JViewport();
    setViewportView(_window);
  }

 	/**
 	 * Each declaration is looked up by name in tag, and its _value is read directly, so tag.get
 	 * must return a non-null value for every declared name. Enumerated declarations get a combo
 	 * box row; all others get a text field row.
 	 */
 	public void init(Balise balise, Tag tag) {
	  Vector liste = balise.getListeAttribut();
	  _tag = tag;
	  JPanel p = new JPanel();
	  p.setLayout(new BorderLayout());
	  JPanel pt = new JPanel(new BorderLayout());
	  // These are three one-column grids with one row per declaration, so row i lines up across
	  // them: p1 holds names, p2 icons and p3 editors. With an empty list the row count is 0,
	  // which GridLayout accepts because the column count is 1.
	  JPanel p1 = new JPanel(new GridLayout(liste.size(),1,10,2));
	  JPanel p2 = new JPanel(new GridLayout(liste.size(),1,10,2));
	  JPanel p3 = new JPanel(new GridLayout(liste.size(),1,10,2));
	  LigneAttributIHMListe = new Vector(10, 10);
	  pt.setBorder(new TitledBorder(new EtchedBorder(), balise.toString()));
	  for (int i =0; i < liste.size();i++) {
	    AttributDecl attribut_courant = (AttributDecl) liste.get(i);
      Tag.AttributValue attribut_defini = tag.get(attribut_courant.getName());
	    LigneAttributIHM l = null;
	    if (!attribut_courant.getEnum()) {
	      l = new LigneAttributIHM(_master, attribut_courant.getName(), attribut_defini._value, attribut_courant.getType(), p1, p2, p3);
	    }
	    else {
	      l = new LigneAttributIHM(_master, attribut_courant.getName(), attribut_defini._value, attribut_courant.getType(), attribut_courant.getValueListe(), p1, p2, p3);
	    }
	    LigneAttributIHMListe.add(l);
	  }
	  pt.add(p1, BorderLayout.WEST);
	  pt.add(p2, BorderLayout.EAST);
	  // The editors sit in CENTER, so they take any width left between the names and the icons.
	  pt.add(p3, BorderLayout.CENTER);
    JPanel hh = new JPanel(new GridLayout(1,2,10,2));
    AbstractButton b = new JButton("Delete Tag Group");
    // Prints what removeGroup returns, then hides the viewport so the removed tag's form
    // disappears; the next init makes it visible again.
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        System.out.println(_master.removeGroup(_tag));
        getViewport().setVisible(false);
      }
    });
    
    AbstractButton b1 = new JButton("Delete current Tag");
    b1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        System.out.println(_master.remove(_tag));
        getViewport().setVisible(false);
      }
    });
    
    hh.add(b1);
    hh.add(b);    
    p.add(hh, BorderLayout.SOUTH);  
    
	  p.add(pt, BorderLayout.NORTH);
	  _window.add(p);
    getViewport().setVisible(true);
    // Hiding and then showing the pane makes Swing revalidate and repaint it with the newly added
    // panel.
    setVisible(false);
    setVisible(true);
	}
  
  /**
   * As an inner class, each row writes to the enclosing dialog's _tag as it is when an event
   * fires, not as it was when the row was built.
   */
  public class LigneAttributIHM {
    String _name;
    String _value;
    JTextField _textfield;
    MainFrame _master;
    
    /**
     * Pads s with underscores up to len; for example, extend("id", 5) gives "id___". Strings of
     * length len or more come back unchanged.
     */
    private String extend(String s, int len) {
      int n = s.length();
      String res = new String(s);
      if (n < len) {
        for (int i = n; i < len;i++) {
          res = res + "_";
        }
     
        return res;
      }
      else
        return res;
    }
    
    /**
     * When value is null, _value stays null and the text field starts empty.
     */
    public LigneAttributIHM(MainFrame master, String name, String value, int type, JPanel p1, JPanel p2, JPanel p3) {
      _name = new String(name);
      _master = master;
      if (value != null)
        _value = new String(value);
      p1.add(new JLabel(_name));
      _textfield = new JTextField(value, 25);
      // type 2: fixed attribute, not editable
      if (type == 2) {
        _textfield.setEditable(false);
      }
      // All three callbacks copy the whole field text into _value and into the tag's attribute.
      // Each then starts a new thread that calls UpDateListe, so typing five characters starts
      // five threads.
      DocumentListener l = new DocumentListener() {
        public void changedUpdate(DocumentEvent e) {

        _value = new String(_textfield.getText());
        _tag.get(_name)._value = _value;

        Thread t = new Thread() {
        
          public void run() {

          _master.UpDateListe();
          
        }
          
        
      };
      
      t.start();
      
      }

        public void insertUpdate(DocumentEvent e) {
        System.out.println(e.toString());
        _value = new String(_textfield.getText());
        System.out.println("Valeur " + _value);
        _tag.get(_name)._value = _value;
        Thread t = new Thread() {
        
          public void run() {
          
          _master.UpDateListe();
          
        }
        
      };
      
      t.start();
      }
      
      public void removeUpdate(DocumentEvent e) {
        System.out.println(e.toString());
        _value = new String(_textfield.getText());
        System.out.println("Valeur " + _value);
        _tag.get(_name)._value = _value;
        Thread t = new Thread() {
          
          public void run() {
          
          _master.UpDateListe();
          
        }
          
        
      };
      
      t.start();
      
      }
      
    };
      _textfield.getDocument().addDocumentListener(l);
      JLabel label;
      // The icon depends on the type: 1 shows required, 2 shows fixed, and any other value shows
      // implied. The images are loaded by relative file name.
      if (type == 1) {
        label = new JLabel(new ImageIcon("required.gif"));
      }
      else if (type == 2) {
        label = new JLabel(new ImageIcon("fixed.gif"));
      }
      else {
        label = new JLabel(new ImageIcon("implied.gif"));
      }
      p2.add(label);
      p3.add(_textfield);
    }

    /**
     * The items in list must be Strings, because the selection is cast to String when it changes.
     */
    public LigneAttributIHM(MainFrame master, String name, String default_value, int type, Vector list, JPanel p1, JPanel p2, JPanel p3) {
      _master = master;
      _name = new String(name);
      if (default_value != null)
        _value = new String(default_value);
      p1.add(new JLabel(_name));
      final JComboBox c = new JComboBox(list);
      // The initial selection is made before the listener is added, so it does not write to the
      // tag or trigger a refresh.
      if (default_value != null)
        c.setSelectedItem(default_value);
      c.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _value = new String((String) c.getSelectedItem());
          // Choosing "None" stores an empty string in the tag, while _value keeps "None".
          if (_value.equals("None"))
          {
            _tag.get(_name)._value = new String();
          }
          else {
            _tag.get(_name)._value = _value;
          }
          Thread t = new Thread() {
        
        public void run() {
          System.out.println("On update avec " + _value);
          _master.UpDateListe();
          
        }
        
      };
      
      t.start();
      
      }
      
    });
      JLabel label;
      if (type == 1) {
        label = new JLabel(new ImageIcon("required.gif"));
      }
      else if (type == 2) {
        label = new JLabel(new ImageIcon("fixed.gif"));
      }
      else {
        label = new JLabel(new ImageIcon("implied.gif"));
      }
      p2.add(label);
      p3.add(c);
    }
  }  
}
