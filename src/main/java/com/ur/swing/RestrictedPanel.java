/*
 * A fixed-size JPanel whose layout, painting, appearance and parent-access overrides first check
 * who is calling, and throw AuthorizationException unless the caller is allowed.
 * checkAuthorization asks isCallingClassAuthorized, which walks a few stack frames above the
 * overridden method and asks the BundleClassAuthorizer about each class name. An unauthorized
 * class is still let through when the method it called is listed in IGNORABLE_METHODS. The size
 * given to the constructor is what the overridden size getters report, whatever the setters store.
 */
package com.ur.swing;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.peer.ComponentPeer;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.border.Border;
import javax.swing.plaf.PanelUI;

/**
 * RestrictedPanel is a JPanel that can be embedded into URCaps while
 * disallowing some of the JavaX/Swing methods in JPanel and its ancestors.
 * 
 * The restricted methods throw an AuthorizationException when called from a
 * class that is not authorized.
 * 
 * The size of the panel is fixed through the RestrictedPanel constructor.
 *
 */
public class RestrictedPanel extends JPanel {

    /**
     * Frame index of the first caller above the overridden method, given the chain override →
     * checkAuthorization → isCallingClassAuthorized → getStackTrace; up to CALLER_CLASS_DEPTH
     * frames from there are inspected.
     */
    private static final int CALLER_CLASS_START_POSITION = 4;
    private static final int CALLER_CLASS_DEPTH = 4;

    private final Dimension size;
    private final BundleClassAuthorizer classAuthorizer;

    /**
     * Entries are matched against the declaring class name plus the method name of a stack frame.
     */
    private static final String[] IGNORABLE_METHODS = { "javax.swing.JComponent.revalidate", };

    public RestrictedPanel(Dimension size, Border border, BundleClassAuthorizer classAuthorizer) {
        this.size = size;
        this.classAuthorizer = classAuthorizer;
        // super.setBorder bypasses the checked override, so setting the border during construction
        // never runs the authorization check.
        super.setBorder(border);
    }

    @Override
    public Container getParent() {
        checkAuthorization();
        return super.getParent();
    }

    @Override
    public JRootPane getRootPane() {
        checkAuthorization();
        return super.getRootPane();
    }

    @Override
    @Deprecated
    public ComponentPeer getPeer() {
        checkAuthorization();
        return super.getPeer();
    }

    @Override
    public void setUI(PanelUI panelUI) {
        checkAuthorization();
        super.setUI(panelUI);
    }

    @Override
    public void setBackground(Color bg) {
        checkAuthorization();
        super.setBackground(bg);
    }

    @Override
    public void setLocation(int x, int y) {
        checkAuthorization();
        super.setLocation(x, y);
    }

    @Override
    public void setLocation(Point p) {
        checkAuthorization();
        super.setLocation(p);
    }

    @Override
    public void setBorder(Border border) {
        checkAuthorization();
        super.setBorder(border);
    }

    @Override
    public void setForeground(Color fg) {
        checkAuthorization();
        super.setForeground(fg);
    }

    @Override
    protected void paintComponent(Graphics g) {
        checkAuthorization();
        super.paintComponent(g);
    }

    @Override
    protected void paintChildren(Graphics g) {
        checkAuthorization();
        super.paintChildren(g);
    }

    @Override
    protected void paintBorder(Graphics g) {
        checkAuthorization();
        super.paintBorder(g);
    }

    @Override
    public void update(Graphics g) {
        checkAuthorization();
        super.update(g);
    }

    @Override
    public void paintAll(Graphics g) {
        checkAuthorization();
        super.paintAll(g);
    }

    @Override
    public void paintComponents(Graphics g) {
        checkAuthorization();
        super.paintComponents(g);
    }

    @Override
    public void paint(Graphics g) {
        checkAuthorization();
        super.paint(g);
    }

    @Override
    public void setPreferredSize(Dimension preferredSize) {
        checkAuthorization();
        super.setPreferredSize(preferredSize);
    }

    @Override
    public void setOpaque(boolean isOpaque) {
        checkAuthorization();
        super.setOpaque(isOpaque);
    }

    @Override
    public void setCursor(Cursor cursor) {
        checkAuthorization();
        super.setCursor(cursor);
    }

    @Override
    public void setSize(int width, int height) {
        checkAuthorization();
        super.setSize(width, height);
    }

    @Override
    @Deprecated
    public void resize(int width, int height) {
        checkAuthorization();
        super.resize(width, height);
    }

    @Override
    public void setSize(Dimension d) {
        checkAuthorization();
        super.setSize(d);
    }

    @Override
    @Deprecated
    public void resize(Dimension d) {
        checkAuthorization();
        super.resize(d);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        checkAuthorization();
        super.setBounds(x, y, width, height);
    }

    @Override
    public void setBounds(Rectangle r) {
        checkAuthorization();
        super.setBounds(r);
    }

    @Override
    public Dimension getSize() {
        // A fresh copy is returned on each call, so callers cannot change the fixed size through
        // the returned object.
        return new Dimension(size);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(size);
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(size);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(size);
    }

    @Override
    public int getWidth() {
        // Reports the constructor's width even after setSize or setBounds have stored another one.
        return size.width;
    }

    @Override
    public int getHeight() {
        return size.height;
    }

    private void checkAuthorization() {
        if (!isCallingClassAuthorized()) {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // Drops the top three frames (getStackTrace, checkAuthorization and the overridden
            // method), so the exception's trace starts at the caller of the restricted method.
            StackTraceElement[] filteredStackTrace = Arrays.copyOfRange(stackTrace, 3, stackTrace.length);
            AuthorizationException authorizationException = new AuthorizationException("Method not supported from URCaps");
            authorizationException.setStackTrace(filteredStackTrace);
            throw authorizationException;
        }
    }

    /**
     * A null classAuthorizer lets every call pass. This matters while the JPanel superclass
     * constructor runs, because it installs the UI through the checked setUI before the field is
     * assigned.
     */
    private boolean isCallingClassAuthorized() {
        boolean isAuthorized = true;
        // Only the first few callers above this class are inspected
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // At most 8 frames are read, indices 4 to 7, so callers deeper in the stack are not
        // considered; a stack of 4 frames or fewer counts as authorized.
        final int stackTraceSize = Math.min(stackTrace.length, CALLER_CLASS_START_POSITION + CALLER_CLASS_DEPTH);
        if (stackTraceSize > CALLER_CLASS_START_POSITION && classAuthorizer != null) {
            for (int pos = CALLER_CLASS_START_POSITION; pos < stackTraceSize; pos++) {
                StackTraceElement stackTraceElement = stackTrace[pos];
                String className = stackTraceElement.getClassName();
                isAuthorized = classAuthorizer.isAuthorized(className);
                if (!isAuthorized) {
                    // The frame just below the unauthorized class is the method that class called;
                    // e.g. an unauthorized class calling revalidate, which is declared in
                    // javax.swing.JComponent, is let through because that frame matches
                    // IGNORABLE_METHODS.
                    return isMethodIgnored(stackTrace[pos - 1]);
                }
            }
            return isAuthorized;
        } else {
            return isAuthorized;
        }
    }

    private boolean isMethodIgnored(StackTraceElement stackTraceElement) {
        StringBuilder sb = new StringBuilder();
        sb.append(stackTraceElement.getClassName());
        sb.append(".");
        sb.append(stackTraceElement.getMethodName());
        String fullyQualifiedMethodName = sb.toString();
        for (String method : IGNORABLE_METHODS) {
            if (method.equals(fullyQualifiedMethodName)) {
                return true;
            }
        }
        return false;
    }

}
