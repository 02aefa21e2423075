/*
 * Installs the G5 look and feel, then builds a demo frame on the event thread with a text field
 * and a Check button, a combo box whose "Unknown material" item is drawn as an error, a slider and
 * an icon label. The frame is handed to DisplayMessageFactory before the button can raise a
 * message. A blank field gets an error mark; any other text sets the OK colour and shows the text
 * in an information balloon.
 */
import com.ur.swing.ComboBox;
import com.ur.swing.ComboBoxRenderer;
import com.ur.swing.DisplayMessageFactory;
import com.ur.swing.RenderingStrategy;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.swing.i18n.TextResource;
import com.ur.swing.i18n.impl.TextResourceImpl;
import com.ur.swing.resources.ImageResource;

import java.awt.FlowLayout;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Shows the library to a new user: a checked text field, a combo box with an item in error, a
 * slider and an icon, under the G5 look and feel.
 */
public class LibraryExample
{
    public static void main(final String[] args) throws Exception
    {
        // Set before any component is created, so each one picks up the G5 UI delegates, the
        // slider included.
        UIManager.setLookAndFeel(new G5LookAndFeel());
        // Swing components are built on the event dispatch thread.
        SwingUtilities.invokeLater(LibraryExample::show);
    }

    private static void show()
    {
        final TextResource texts = new TextResourceImpl(Locale.getDefault());
        JFrame frame = new JFrame("com.ur.swing example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 60));
        DisplayMessageFactory.setCurrentWindow(frame);

        final JTextField field = new JTextField(12);
        JButton check = new JButton("Check");
        check.addActionListener(e ->
        {
            // Trimmed, so text made only of spaces counts as blank.
            if (field.getText().trim().isEmpty())
            {
                DisplayMessageFactory.error(field, texts.fieldCannotBeBlank());
            }
            else
            {
                // Replaces any error colour an earlier failed check left, so ErrorBorder.hasError
                // stops reporting an error on this plain field.
                field.setBackground(DisplayMessageFactory.OK_COLOR);
                DisplayMessageFactory.inform(field, field.getText());
            }
        });

        ComboBox materials = new ComboBox();
        for (String material : new String[] {"Steel", "Aluminium", "Unknown material"})
        {
            materials.addItem(material);
        }
        ComboBoxRenderer.bindRenderer(materials, new RenderingStrategy()
        {
            public boolean hasError(final Object item)
            {
                // Only this item is in error; calling equals on the constant also copes with a
                // null item.
                return "Unknown material".equals(item);
            }

            public String getText(final Object item)
            {
                return String.valueOf(item);
            }

            public Icon getIcon(final Object item)
            {
                // No icon, so items show as text only.
                return null;
            }
        });

        frame.add(field);
        frame.add(check);
        frame.add(materials);
        frame.add(new JSlider(0, 100, 30));
        frame.add(new JLabel("Approve", ImageResource.approve(), JLabel.LEFT));
        frame.setSize(760, 260);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
