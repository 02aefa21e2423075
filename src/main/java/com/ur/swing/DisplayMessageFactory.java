/*
 * Shows coloured balloon tips from the balloontip library beside Swing components to report
 * errors, warnings, attention notes and information, and can also tint the component's background.
 * The public entry points check the static enabled flag and then pass through a chain of
 * displayTooltip overloads, each of which fills in one default. The last overload picks one of
 * three placements: a plain BalloonTip attached to the component, a tip placed by hand inside a
 * dialog, or an undecorated overlay dialog when the tip would land over a heavyweight Canvas3D.
 * Each tip shown is wrapped in a CloseBalloonTipRequested and stored in the static
 * BALLOON_REGISTRATIONS map under its component, and showing a new tip for that component first
 * closes the old one. Placement and click-to-close rely on the static frame set through
 * setCurrentWindow, and lastShownTooltipHashCode stops the same error or warning text from showing
 * again on the same component until a tip closes.
 */
package com.ur.swing;

import static com.ur.lang.StringUtils.isNullOrOnlyWhitespace;

import com.ur.lang.Defense;
import com.ur.swing.DisplayMessageFactory.MessageBalloonStyle.ReportLevel;
import com.ur.swing.dialog.URDialogType;
import com.ur.swing.number.NumberPicker;
import com.ur.swing.text.TextPicker;
import com.ur.util.logging.Log;
import com.ur.util.swing.HTML;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.media.j3d.Canvas3D;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.BalloonTip.AttachLocation;
import net.java.balloontip.BalloonTip.Orientation;
import net.java.balloontip.positioners.BalloonTipPositioner;
import net.java.balloontip.styles.BalloonTipStyle;
import net.java.balloontip.styles.EdgedBalloonStyle;
import net.java.balloontip.utils.TimingUtils;

public class DisplayMessageFactory {
	/**
	 * CLOSE_ON_CLICK makes CloseBalloonTipRequested add a glass pane listener, so a click anywhere
	 * on the frame closes the tip. With IGNORE_CLICKS only a click on the balloon itself closes
	 * it, because the balloon mouse listener is added in both cases.
	 */
	protected enum BalloonClickType {
		CLOSE_ON_CLICK, IGNORE_CLICKS;
	}

	/**
	 * Mapped to a delay in the CloseBalloonTipRequested constructor: the two NO_TIMEOUT values
	 * give Integer.MAX_VALUE ms, CLOSE_QUICKLY gives 4000 ms and DELAY_ON_CLOSE keeps the 10000 ms
	 * default. Only CLOSE_NO_TIMEOUT shows a close button.
	 */
	protected enum BalloonTimeoutType {
		NO_TIMEOUT_NO_BUTTON, CLOSE_NO_TIMEOUT, DELAY_ON_CLOSE, CLOSE_QUICKLY;
	}

	/**
	 * Edged balloon style whose fill and border colours come from a ReportLevel, and whose border
	 * insets add that level's padding to the base insets.
	 */
	public static class MessageBalloonStyle extends EdgedBalloonStyle {
		/**
		 * Pairs fill and border colours with extra padding. ATTENTION alone uses the wide insets
		 * (25, 15, 25, 15); the other levels get 1 on each side through the two-argument
		 * constructor.
		 */
		public enum ReportLevel {
			INFORMATION(INFORMATION_FILL_COLOR, INFORMATION_BORDER_COLOR), ATTENTION(ATTENTION_FILL_COLOR,
					ATTENTION_BORDER_COLOR, ATTENTION_INSETS), WARNING(WARNING_FILL_COLOR,
					WARNING_BORDER_COLOR), ERROR(ERROR_FILL_COLOR, ERROR_BORDER_COLOR);

			private final Color fillColor;
			private final Color borderColor;
			private final Insets insets;

			ReportLevel(Color fillColor, Color borderColor) {
				this(fillColor, borderColor, new Insets(1, 1, 1, 1));
			}

			ReportLevel(Color fillColor, Color borderColor, Insets insets) {
				this.fillColor = fillColor;
				this.borderColor = borderColor;
				this.insets = insets;
			}

			public Color getFillColor() {
				return fillColor;
			}

			public Color getBorderColor() {
				return borderColor;
			}

			public Insets getInsets() {
				return insets;
			}

		};

		/**
		 * Fill colours reuse the outer class's public highlight colours, so a tinted component and
		 * its balloon share the same fill.
		 */
		private static final Color ERROR_FILL_COLOR = ERROR_COLOR;
		private static final Color ERROR_BORDER_COLOR = new Color(181, 13, 13);
		private static final Color WARNING_FILL_COLOR = WARNING_COLOR;
		private static final Color WARNING_BORDER_COLOR = new Color(204, 168, 99);
		private static final Color INFORMATION_FILL_COLOR = INFORMATION_COLOR;
		private static final Color INFORMATION_BORDER_COLOR = new Color(86, 160, 211);
		private static final Color ATTENTION_FILL_COLOR = ATTENTION_COLOR;
		private static final Color ATTENTION_BORDER_COLOR = new Color(240, 213, 152);

		private static final Insets ATTENTION_INSETS = new Insets(25, 15, 25, 15);

		private ReportLevel warningLevel;

		public MessageBalloonStyle(ReportLevel warningLevel) {
			super(warningLevel.getFillColor(), warningLevel.getBorderColor());
			this.warningLevel = warningLevel;
		}

		public ReportLevel getWarningLevel() {
			return warningLevel;
		}

		/**
		 * Adds the level's padding to each side of the base insets. For example, if the base style
		 * returns 5 on every side, ATTENTION yields (30, 20, 30, 20) and the other levels yield
		 * (6, 6, 6, 6).
		 */
		@Override
		public Insets getBorderInsets(Component c) {
			Insets borderInsets = super.getBorderInsets(c);
			// A new Insets object is built on every call, so the Insets held by the shared
			// ReportLevel constant is never changed.
			return new Insets(borderInsets.top + warningLevel.insets.top, borderInsets.left + warningLevel.insets.left,
					borderInsets.bottom + warningLevel.insets.bottom,
					borderInsets.right + warningLevel.insets.right);
		}
	}

	public static final Color ERROR_COLOR = ErrorBorder.ERROR_COLOR;

	public static final Color WARNING_COLOR = new Color(255, 255, 112);
	public static final Color INFORMATION_COLOR = new Color(194, 225, 246);
	public static final Color ATTENTION_COLOR = new Color(251, 238, 198);
	public static final Color OK_COLOR = Color.white;
	/**
	 * Offsets passed to the BalloonTip constructor on the main path; the vertical offset is also
	 * used by the Canvas3D overlay tip.
	 */
	private static final int TIP_HORIZONTAL_OFFSET = 15;
	private static final int TIP_VERTICAL_OFFSET = 15;
	/**
	 * One style instance per level is shared by every tip of that level, so any change made
	 * through balloonTip.getStyle() affects later tips too.
	 */
	private static final MessageBalloonStyle ERROR_TOOL_TIP_STYLE = new MessageBalloonStyle(ReportLevel.ERROR);
	private static final MessageBalloonStyle WARN_TOOL_TIP_STYLE = new MessageBalloonStyle(ReportLevel.WARNING);
	private static final MessageBalloonStyle ATTENTION_TOOL_TIP_STYLE = new MessageBalloonStyle(ReportLevel.ATTENTION);
	private static final MessageBalloonStyle INFORMATION_TOOL_TIP_STYLE = new MessageBalloonStyle(
			ReportLevel.INFORMATION);
	/**
	 * At most one registration is held per component, and only CloseBalloonTipRequested instances
	 * are stored. An entry leaves the map only through removeRegistration; a tip that closes on
	 * timeout or click stays in the map until its component is shown a new tip or cleared. A
	 * ConcurrentHashMap lets loops over values() remove entries while they iterate.
	 */
	private final static Map<JComponent, BindingRegistration> BALLOON_REGISTRATIONS = new ConcurrentHashMap<JComponent, BindingRegistration>();

	/*
	 * Frame to display the balloon. Set through setCurrentWindow.
	 */
	static JFrame frame;
	/**
	 * When false, every display entry point returns a DummyBindingRegistration and leaves the
	 * component untouched. Only testingSetEnablement changes it.
	 */
	private static boolean enabled = true;
	/**
	 * Substituted for a null attachedComponent in the final displayTooltip overload.
	 */
	private static JComponent defaultComponent;

	/**
	 * Private injectable constructor; all behaviour is static.
	 */
	@Inject
	private DisplayMessageFactory() {
	}

	/**
	 * The frame is used as the host root pane for dialog tips, the glass pane for click-to-close,
	 * and the coordinate space for placement. If it is null, displayTooltip logs a warning.
	 */
	public static void setCurrentWindow(JFrame window) {
		frame = window;
	}

	/**
	 * Holds the combined hash of the component and the text of the last error or warning shown. It
	 * is reset to 0 by removeRegistration and whenever any tip closes, so the same message can
	 * appear again once its tip is gone. inform neither reads nor sets it.
	 */
	private static long lastShownTooltipHashCode = 0; //used to reduce spam of tool tip messages

	/**
	 * Shows an error message on the supplied component, and marks the component.
	 */
	public static BindingRegistration error(JComponent attachedComponent, String errorMessage) {
		if (!enabled) {
			return new DummyBindingRegistration();
		}

		// Only components that do not implement ComponentErrorable get their background tinted
		// here.
		if (!(attachedComponent instanceof ComponentErrorable)) {
			attachedComponent.setBackground(ERROR_COLOR);
		}

		if (!isNullOrOnlyWhitespace(errorMessage)) {
			// A repeated call with the same component and text as the last error or warning shown
			// returns a dummy and creates no second balloon.
			if (lastShownTooltipHashCode == tooltipHashCode(attachedComponent, errorMessage)) {
				return new DummyBindingRegistration();
			} else {
				BindingRegistration bindingRegistration = displayTooltip(attachedComponent, errorMessage,
						ERROR_TOOL_TIP_STYLE, BalloonTimeoutType.CLOSE_QUICKLY, BalloonClickType.IGNORE_CLICKS);
				// The hash is recorded after the tip is displayed, so the next identical call is
				// suppressed until the tip closes or the registration is removed.
				lastShownTooltipHashCode = tooltipHashCode(attachedComponent, errorMessage);
				return bindingRegistration;
			}
		} else {
			// A blank message still leaves the ERROR_COLOR background set above. The existing tip
			// is closed only when hasError reports an error.
			if (hasError(attachedComponent)) {
				removeRegistration(attachedComponent);
			}
		}

		return new DummyBindingRegistration();
	}

	/**
	 * Combines both hashes. For example, a component hash of 100 and a message hash of 7 give 100
	 * + 31 * 7 = 317.
	 */
	private static long tooltipHashCode(JComponent attachedComponent, String message) {
		return attachedComponent.hashCode() + 31L * message.hashCode();
	}

	public static BindingRegistration warn(JComponent attachedComponent, String warningMessage) {
		// Skipped entirely while the component has an error, so a warning never covers an error.
		// The background is tinted only if it is not already the warning colour.
		if (enabled && !hasError(attachedComponent)) {
			if (!hasWarning(attachedComponent)) {
				attachedComponent.setBackground(WARNING_COLOR);
			}
			if (!isNullOrOnlyWhitespace(warningMessage)) {
				if (lastShownTooltipHashCode == tooltipHashCode(attachedComponent, warningMessage)) {
					return new DummyBindingRegistration();
				} else {
					// Closes every registered tip, including errors and information tips on other
					// components, before the warning is shown.
					clearPreviousWarnings();
					BindingRegistration bindingRegistration = displayTooltip(attachedComponent, warningMessage,
							WARN_TOOL_TIP_STYLE, BalloonTimeoutType.CLOSE_QUICKLY, BalloonClickType.IGNORE_CLICKS);
					lastShownTooltipHashCode = tooltipHashCode(attachedComponent, warningMessage);
					return bindingRegistration;
				}
			} else {
				// A blank warning closes this component's tip and resets the duplicate hash, but
				// leaves the warning background in place.
				removeRegistration(attachedComponent);
			}
			return new DummyBindingRegistration();
		}
		return new DummyBindingRegistration();
	}

	/**
	 * Removes every registration in the map whatever its level. Each removeRegistration call
	 * deletes its own entry during the loop, which the concurrent map's iterator tolerates.
	 */
	private static void clearPreviousWarnings() {
		for (BindingRegistration registration : BALLOON_REGISTRATIONS.values()) {
			if (registration != null) {
				registration.removeRegistration();
			}
		}
	}

	/**
	 * A warning is detected only by comparing the background with WARNING_COLOR, so a background
	 * reset elsewhere counts as no warning.
	 */
	private static boolean hasWarning(JComponent attachedComponent) {
		return attachedComponent.getBackground().equals(WARNING_COLOR);
	}

	public static BindingRegistration messageWithTitle(JComponent attachedComponent, String title, String message) {
		// A maxWidth of 0 selects the createMessage variant with no width limit.
		return messageWithTitle(attachedComponent, title, message, 0);
	}

	public static BindingRegistration messageWithTitle(JComponent attachedComponent, String title, String message,
			AttachLocation attachLocation) {
		return informCloseAnyClick(attachedComponent, createMessage(title, message), attachLocation);

	}

	public static BindingRegistration messageWithTitleCloseOnlyOnClick(JComponent attachedComponent, String title,
			String message) {
		// Uses CLOSE_NO_TIMEOUT, so the tip shows a close button and effectively never times out.
		return informationWithoutTimeout(attachedComponent, createMessage(title, message));
	}

	public static BindingRegistration messageWithTitleCloseOnlyOnClick(JComponent attachedComponent, String title,
			String message, AttachLocation attachLocation) {
		return informationWithoutTimeout(attachedComponent, createMessage(title, message), attachLocation);
	}

	public static BindingRegistration messageWithTitle(JComponent attachedComponent, String title, String message,
			int maxWidth) {

		// A maxWidth of zero or less means no limit; a positive value wraps the message through
		// HTML.maxWidth.
		if (maxWidth <= 0) {
			return informCloseAnyClick(attachedComponent, createMessage(title, message));
		} else {
			return informCloseAnyClick(attachedComponent, createMessage(title, message, maxWidth));
		}
	}

	private static String createMessage(String title, String message) {
		// Builds a bold title paragraph, a line break, then the message paragraph. The outer html
		// wrapper is added later in displayTooltip.
		return HTML.fontBold(HTML.p(title)) + HTML.br() + HTML.p(message);
	}

	private static String createMessage(String title, String message, int maxWidth) {
		return HTML.fontBold(HTML.p(title)) + HTML.br() + HTML.maxWidth(maxWidth, message);
	}

	public static BindingRegistration inform(JComponent attachedComponent, String informationMessage) {
		return inform(attachedComponent, informationMessage, false);
	}

	public static BindingRegistration informAndHighlight(JComponent attachedComponent, String informationMessage) {
		return inform(attachedComponent, informationMessage, true);
	}

	private static BindingRegistration inform(JComponent attachedComponent, String informationMessage,
			boolean highlightComponent) {
		if (!enabled) {
			return new DummyBindingRegistration();
		}

		// Unlike error and warn, there is no duplicate suppression here. The component is tinted
		// only when asked, and setBackground is skipped when the colour already matches.
		if (highlightComponent && !attachedComponent.getBackground().equals(INFORMATION_COLOR)) {
			attachedComponent.setBackground(INFORMATION_COLOR);
		}

		// A blank message shows no tip, although the highlight may already have been applied.
		if (!isNullOrOnlyWhitespace(informationMessage)) {
			return displayTooltip(attachedComponent, informationMessage, INFORMATION_TOOL_TIP_STYLE,
					BalloonTimeoutType.CLOSE_QUICKLY, BalloonClickType.IGNORE_CLICKS);
		}

		return new DummyBindingRegistration();
	}

	public static BindingRegistration informCloseAnyClick(JComponent attachedComponent, String informationMessage) {
		// The attach location is computed from the component's position in the frame at the time
		// of the call.
		return informCloseAnyClick(attachedComponent, informationMessage,
				getAttachLocation(attachedComponent, frame));
	}

	private static BindingRegistration informCloseAnyClick(JComponent attachedComponent, String informationMessage,
			AttachLocation attachLocation) {
		if (!enabled) {
			return new DummyBindingRegistration();
		}
		return displayTooltip(attachedComponent, informationMessage, INFORMATION_TOOL_TIP_STYLE,
				BalloonTimeoutType.DELAY_ON_CLOSE, BalloonClickType.CLOSE_ON_CLICK, attachLocation);
	}

	public static BindingRegistration informCloseAnyClick(JComponent attachedComponent, String informationMessage,
			AttachLocation attachLocation, Dimension resultingDimension, JComponent bottomLineAddon) {
		if (!enabled) {
			return new DummyBindingRegistration();
		}
		return displayTooltip(attachedComponent, informationMessage, INFORMATION_TOOL_TIP_STYLE,
				BalloonTimeoutType.DELAY_ON_CLOSE, BalloonClickType.CLOSE_ON_CLICK, attachLocation, resultingDimension,
				bottomLineAddon);
	}

	public static BindingRegistration attentionWithoutTimeout(JComponent attachedComponent,
			String informationMessage) {
		if (!enabled) {
			return new DummyBindingRegistration();
		}
		// NO_TIMEOUT_NO_BUTTON with CLOSE_ON_CLICK: the tip has no close button and stays until a
		// click on the frame or the balloon, a change to the component's visible property, or
		// removal of the registration.
		return displayTooltip(attachedComponent, informationMessage, ATTENTION_TOOL_TIP_STYLE,
				BalloonTimeoutType.NO_TIMEOUT_NO_BUTTON, BalloonClickType.CLOSE_ON_CLICK);
	}

	private static BindingRegistration informationWithoutTimeout(JComponent attachedComponent,
			String informationMessage) {
		if (!enabled) {
			return new DummyBindingRegistration();
		}
		return displayTooltip(attachedComponent, informationMessage, INFORMATION_TOOL_TIP_STYLE,
				BalloonTimeoutType.CLOSE_NO_TIMEOUT, BalloonClickType.CLOSE_ON_CLICK);
	}

	public static BindingRegistration informationWithoutTimeout(JComponent attachedComponent,
			String informationMessage, AttachLocation attachLocation, Dimension resultingDimension,
			JComponent bottomLineAddon) {
		if (!enabled) {
			return new DummyBindingRegistration();
		}
		return displayTooltip(attachedComponent, informationMessage, INFORMATION_TOOL_TIP_STYLE,
				BalloonTimeoutType.CLOSE_NO_TIMEOUT, BalloonClickType.CLOSE_ON_CLICK, attachLocation, resultingDimension,
				bottomLineAddon);
	}

	private static BindingRegistration informationWithoutTimeout(JComponent attachedComponent,
			String informationMessage, AttachLocation attachLocation) {
		if (!enabled) {
			return new DummyBindingRegistration();
		}
		return displayTooltip(attachedComponent, informationMessage, INFORMATION_TOOL_TIP_STYLE,
				BalloonTimeoutType.CLOSE_NO_TIMEOUT, BalloonClickType.CLOSE_ON_CLICK, attachLocation);
	}

	private static BindingRegistration displayTooltip(JComponent attachedComponent, String informationMessage,
			BalloonTipStyle tipStyle, BalloonTimeoutType delayClose, BalloonClickType closeOnAnyClick) {
		// Each overload in this chain supplies one default: the attach location from the frame,
		// then an empty Dimension, then a null addon.
		AttachLocation attachLocation = getAttachLocation(attachedComponent, frame);
		return displayTooltip(attachedComponent, informationMessage, tipStyle, delayClose, closeOnAnyClick,
				attachLocation);
	}

	private static BindingRegistration displayTooltip(JComponent attachedComponent, String informationMessage,
			BalloonTipStyle tipStyle, BalloonTimeoutType delayClose, BalloonClickType closeOnAnyClick,
			AttachLocation attachLocation) {
		// The fresh Dimension receives the tip size as an out-parameter but is discarded, because
		// no caller of this overload can read it.
		return displayTooltip(attachedComponent, informationMessage, tipStyle, delayClose, closeOnAnyClick,
				attachLocation, new Dimension());
	}

	private static BindingRegistration displayTooltip(JComponent attachedComponent, String informationMessage,
			BalloonTipStyle tipStyle, BalloonTimeoutType delayClose, BalloonClickType closeOnAnyClick,
			AttachLocation attachLocation, Dimension resultingDimension) {
		return displayTooltip(attachedComponent, informationMessage, tipStyle, delayClose, closeOnAnyClick,
				attachLocation, resultingDimension, null);
	}

	private static BindingRegistration displayTooltip(JComponent attachedComponent, String informationMessage,
			BalloonTipStyle tipStyle, BalloonTimeoutType delayClose, BalloonClickType closeClick,
			AttachLocation attachLocation, Dimension resultingDimension, JComponent bottomLineAddon) {

		// A missing frame is only logged here; execution continues.
		if (frame == null) {
			String additionalInfo = attachedComponent != null
					? " (component: " + attachedComponent.getName() + ")"
					: "";
			Log.warning("No parent window for message: " + informationMessage + additionalInfo);
		}
		JLabel contents = new JLabel();
		// Tips inside a dialog take a separate path that ignores closeClick, attachLocation and
		// resultingDimension, and drops the addon with a warning.
		if (attachedComponent != null && SwingUtilities.getWindowAncestor(attachedComponent) instanceof JDialog) {
			if (bottomLineAddon != null) {
				Log.warning("Addon component cannot be shown in tooltip over dialogs - not implemented");
			}
			// A hidden component inside a dialog returns the shared NULL_REGISTRATION instead of a
			// dummy.
			if (!attachedComponent.isShowing()) {
				return BindingRegistration.NULL_REGISTRATION;
			}
			// The text is set before the Canvas3D check because that check measures a balloon
			// built from these contents.
			contents.setText(HTML.html(HTML.lineBreakText(informationMessage, 20)));
			if (isBalloonTipOnTopOfCanvas3D(attachedComponent, tipStyle, contents)) {
				return displayTooltipForComponentInsideDialogOverCanvas3D(attachedComponent, tipStyle, delayClose,
						contents);
			}
			return displayTooltipForComponentInsideDialog(attachedComponent, tipStyle, delayClose, contents);
		}
		// A transparent panel lets the style's fill show through, and an optional addon sits below
		// the text.
		JPanel tooltip = new JPanel(new BorderLayout());
		tooltip.setOpaque(false);
		tooltip.add(contents, BorderLayout.CENTER);
		if (bottomLineAddon != null) {
			tooltip.add(bottomLineAddon, BorderLayout.SOUTH);
		}
		contents.setText(HTML.html(informationMessage));
		return displayTooltip(attachedComponent, tooltip, tipStyle, delayClose, closeClick, attachLocation,
				resultingDimension);
	}

	/**
	 * Estimates whether a tool tip would be visible right away, or if it would appear on top of a Canvas3D object. A
	 * Canvas3D object is usually implemented as a heavyweight component which appears over any lightweight component.
	 */
	private static boolean isBalloonTipOnTopOfCanvas3D(JComponent attachedComponent, BalloonTipStyle tipStyle,
			JLabel contents) {
		// Builds a throwaway balloon only to measure it, then closes it. The four corners of the
		// area to the left of the component, starting at its bottom edge, are tested in content
		// pane coordinates. For example, a component at (300, 200) with height 20 and a 120x40 tip
		// gives the corners (180, 220), (300, 220), (180, 260) and (300, 260).
		BalloonTip balloonTip = new BalloonTip(frame.getRootPane(), contents, tipStyle, false);
		int width = balloonTip.getWidth();
		int height = balloonTip.getHeight();
		balloonTip.closeBalloon();
		Container contentPane = frame.getContentPane();
		Point p = SwingUtilities.convertPoint(attachedComponent, 0, 0, contentPane);
		p.x -= width;
		p.y += attachedComponent.getHeight();
		if (SwingUtilities.getDeepestComponentAt(contentPane, p.x,
				p.y) instanceof Canvas3D ||
				SwingUtilities.getDeepestComponentAt(contentPane, p.x + width, p.y) instanceof Canvas3D
				|| SwingUtilities.getDeepestComponentAt(contentPane, p.x,
						p.y + height) instanceof Canvas3D
				|| SwingUtilities.getDeepestComponentAt(contentPane, p.x + width,
						p.y + height) instanceof Canvas3D) {
			return true;
		}
		return false;
	}

	/**
	 * Synchronized with the other display methods, and closes any existing tip on the component
	 * first. The branch depends on the dialog: modal, text picker or number picker (matched by
	 * name), or generic. Only the text picker passes false for flipY, which fits its position
	 * above the component.
	 */
	private static synchronized BindingRegistration displayTooltipForComponentInsideDialog(
			final JComponent attachedComponent, BalloonTipStyle tipStyle, final BalloonTimeoutType delayClose,
			JLabel contents) {
		doRemoveRegistration(attachedComponent);
		final BalloonTip balloonTip;
		Point p;
		Window dialog = SwingUtilities.getWindowAncestor(attachedComponent);
		if (dialog instanceof JDialog && ((JDialog) dialog).isModal()) {
			balloonTip = setupBalloonTip(tipStyle, contents, attachedComponent, delayClose, true);

			p = DisplayMessageFactory.getModalDialogPosition(attachedComponent, balloonTip, dialog);

		} else if (dialog.getName().equals(TextPicker.TEXT_PICKER)) {
			balloonTip = setupBalloonTip(tipStyle, contents, attachedComponent, delayClose, false);
			p = DisplayMessageFactory.getTextPickerPosition(attachedComponent, balloonTip, dialog);

		} else if (dialog.getName().equals(URDialogType.NUMBER_PICKER.getDialogName())) {
			balloonTip = setupBalloonTip(tipStyle, contents, attachedComponent, delayClose, true);
			p = DisplayMessageFactory.getNumberPickerPosition(attachedComponent, balloonTip);

		} else {
			balloonTip = setupBalloonTip(tipStyle, contents, attachedComponent, delayClose, true);
			p = DisplayMessageFactory.getGenericDialogPosition(attachedComponent, balloonTip);
		}

		// The positioner ignores layout requests, so this call is the only placement, and the tip
		// does not follow the component if it moves.
		balloonTip.setLocation(p);
		// Dialog tips are always registered with CLOSE_ON_CLICK, whatever the caller asked for.
		BindingRegistration newRegistration = new CloseBalloonTipRequested(balloonTip, delayClose,
				BalloonClickType.CLOSE_ON_CLICK);
		BALLOON_REGISTRATIONS.put(attachedComponent, newRegistration);
		return newRegistration;
	}

	private static Point getModalDialogPosition(JComponent attachedComponent, BalloonTip balloonTip, Window dialog) {
		// This local frame is the window that owns the dialog and hides the static field.
		Window frame = SwingUtilities.windowForComponent(dialog);
		Point p = new Point();
		// Assumes the dialog is centred in its owner. For example, an owner of 1000x800 and a
		// dialog of 400x300 give (300, 250). A component at y 60 in the dialog with height 20 and
		// a tip width of 150 then gives (150, 330), which puts the tip just left of the dialog.
		p.x = frame.getWidth() / 2 - dialog.getWidth() / 2;
		p.y = frame.getHeight() / 2 - dialog.getHeight() / 2;
		Point positionInDialog = SwingUtilities.convertPoint(attachedComponent, 0, 0, dialog);
		p.y += positionInDialog.y;
		p.x -= balloonTip.getWidth();
		p.y += attachedComponent.getHeight();
		return p;
	}

	private static Point getGenericDialogPosition(JComponent attachedComponent, BalloonTip balloonTip) {
		Point p;
		p = SwingUtilities.convertPoint(attachedComponent, 0, 0, frame.getContentPane());
		p.y += attachedComponent.getHeight();
		// The tip goes below the component and to its left when there is room. Otherwise it goes
		// to the component's right and the shared style is flipped horizontally. For example, x
		// 100 with a tip 150 wide does not fit on the left.
		if (canFitComponentLeft(balloonTip, p.x)) {
			p.x -= balloonTip.getWidth();
		} else {
			p.x += attachedComponent.getWidth();
			balloonTip.getStyle().flipX(false);
		}
		return p;
	}

	private static boolean canFitComponentLeft(Component componentToPlace, int xPos) {
		// A result of exactly zero counts as fitting. For example, xPos 150 with width 150 returns
		// true.
		if (xPos - componentToPlace.getWidth() >= 0) {
			return true;
		}
		return false;
	}

	private static Point getNumberPickerPosition(JComponent attachedComponent, BalloonTip balloonTip) {
		Point p;
		p = SwingUtilities.convertPoint(attachedComponent, 0, 0, frame.getContentPane());
		p.y += attachedComponent.getHeight(); // Below the component
		// Same as the generic placement, plus a gap of the picker's border thickness.
		// UIManager.getInt returns 0 when the key has no Integer value.
		int borderThickness = UIManager.getInt("NumberPicker.borderThickness");
		if (canFitComponentLeft(balloonTip, p.x - borderThickness)) {
			p.x -= balloonTip.getWidth() + borderThickness;
		} else {
			p.x += attachedComponent.getWidth() + borderThickness;
			balloonTip.getStyle().flipX(false);
		}
		return p;
	}

	private static Point getTextPickerPosition(JComponent attachedComponent, BalloonTip balloonTip, Window dialog) {
		Point p;
		p = SwingUtilities.convertPoint(attachedComponent, 0, 0, frame.getContentPane());
		// Pins the tip to the left edge of the content pane and moves it up by its own height plus
		// the component's offset inside the dialog, so its bottom meets the dialog's top. For
		// example, frame y 400, dialog offset 50 and tip height 60 give y 290.
		p.x = 0;
		p.y -= balloonTip.getHeight() + SwingUtilities.convertPoint(attachedComponent, 0, 0, dialog).y;
		return p;
	}

	private static BalloonTip setupBalloonTip(BalloonTipStyle tipStyle, JLabel contents,
			final JComponent attachedComponent, final BalloonTimeoutType delayClose, final boolean flipY) {

		// The tip is hosted on the frame's root pane rather than on the component, so it never
		// tracks the component's position by itself.
		final BalloonTip balloonTip = new BalloonTip(frame.getRootPane(), contents, tipStyle, false);

		balloonTip.setPositioner(new BalloonTipPositioner() {
			public Point getTipLocation() {
				return null;
			}

			// The location methods do nothing, so only explicit setLocation calls move the tip.
			public void determineAndSetLocation(Rectangle rectangle) {
			}

			protected void onStyleChange() {
				BalloonTipStyle style = balloonTip.getStyle();
				// When the onStyleChange hook runs, it forces a horizontal flip, applies the
				// requested vertical flip and clears the horizontal offset.
				style.flip(true, flipY);
				style.setHorizontalOffset(0);
			}
		});
		attachedComponent.addAncestorListener(new AncestorListener() {
			@Override
			public void ancestorMoved(AncestorEvent event) {
			}

			@Override
			public void ancestorAdded(AncestorEvent event) {
			}

			@Override
			public void ancestorRemoved(AncestorEvent event) {
				// When the component leaves its hierarchy, for example when the dialog is torn
				// down, the listener unregisters itself and closes the tip.
				attachedComponent.removeAncestorListener(this);
				doRemoveRegistration(attachedComponent);
			}
		});
		return balloonTip;
	}

	private static synchronized BindingRegistration displayTooltipForComponentInsideDialogOverCanvas3D(
			final JComponent attachedComponent, BalloonTipStyle tipStyle, final BalloonTimeoutType delayClose,
			JLabel contents) {
		doRemoveRegistration(attachedComponent);
		// A heavyweight Canvas3D paints over lightweight balloons, so the tip goes into its own
		// undecorated, non-focusable dialog owned by the frame.
		final JDialog overlay = new JDialog(frame);
		overlay.setUndecorated(true);
		overlay.setResizable(false);
		overlay.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
		overlay.setFocusableWindowState(false);
		JPanel panel = new JPanel();
		Container contentPane = overlay.getContentPane();
		contentPane.add(panel);
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		// using a placeholder to align the balloon tip on the UI
		JLabel label = new JLabel(" ");
		panel.add(label);
		boolean showClose = delayClose == BalloonTimeoutType.CLOSE_NO_TIMEOUT;
		// The balloon hangs off the one-space label at the right of a right-aligned FlowLayout,
		// and the panel is sized to the balloon's preferred size.
		final BalloonTip balloonTip = new BalloonTip(label, contents, tipStyle, Orientation.RIGHT_BELOW,
				AttachLocation.NORTHEAST, 0, TIP_VERTICAL_OFFSET, showClose);
		Dimension preferredSize = balloonTip.getPreferredSize();
		panel.setPreferredSize(preferredSize);
		overlay.pack();
		Point p = attachedComponent.getLocationOnScreen();
		// The overlay's right edge lines up with the component's left edge, and its top sits one
		// pixel below the component's bottom.
		p.x -= panel.getPreferredSize().width;
		p.y += attachedComponent.getHeight() + 1;
		overlay.setLocation(p);
		// Showing the overlay and returning focus to the component run in a Runnable handed to
		// SwingUtil.invokeLater rather than immediately.
		SwingUtil.invokeLater(new Runnable() {
			@Override
			public void run() {
				overlay.setVisible(true);
				attachedComponent.grabFocus();
			}
		});
		// Closing this registration shrinks the overlay to 0x0; the overlay is disposed only when
		// the component leaves its hierarchy.
		CloseBalloonTipRequested closeBalloonTipRequested = new DisplayMessageFactory.CloseBalloonTipRequested(
				balloonTip, delayClose, overlay);
		attachedComponent.addAncestorListener(new AncestorListener() {
			@Override
			public void ancestorMoved(AncestorEvent event) {
			}

			@Override
			public void ancestorAdded(AncestorEvent event) {
			}

			@Override
			public void ancestorRemoved(AncestorEvent event) {
				attachedComponent.removeAncestorListener(this);
				closeBalloonTipRequested.removeRegistration();
				overlay.dispose();
			}
		});
		BALLOON_REGISTRATIONS.put(attachedComponent, closeBalloonTipRequested);
		return closeBalloonTipRequested;
	}

	private static synchronized BindingRegistration displayTooltip(JComponent attachedComponent,
			JComponent toBeDisplayed, BalloonTipStyle tipStyle, final BalloonTimeoutType delayClose,
			BalloonClickType closeOnAnyClick, AttachLocation location, Dimension resultingDimension) {
		if (attachedComponent == null) {
			// A null component is replaced by the registered default component before anything is
			// checked.
			attachedComponent = defaultComponent;
		}

		// Hidden or disabled components get a dummy and no tip.
		if (!attachedComponent.isVisible() || !attachedComponent.isEnabled()) {
			return new DummyBindingRegistration();
		}

		doRemoveRegistration(attachedComponent);

		BalloonTip.Orientation orientation = getOrientation(attachedComponent, frame);
		boolean showClose = delayClose == BalloonTimeoutType.CLOSE_NO_TIMEOUT;
		// The orientation is chosen from the component's position in the frame. The close button
		// appears only for CLOSE_NO_TIMEOUT.
		BalloonTip newBalloonTip = new BalloonTip(attachedComponent, toBeDisplayed, tipStyle, orientation, location,
				TIP_HORIZONTAL_OFFSET, TIP_VERTICAL_OFFSET, showClose);
		// Reports the tip size back through the caller's Dimension.
		resultingDimension.setSize(newBalloonTip.getSize());

		// Closes any other registered tip whose bounds intersect the new one, then refreshes the
		// new tip's location. The new tip is not registered yet, so it cannot close itself.
		boolean closedBalloonTip = closeOverlappingBalloonTips(newBalloonTip);
		if (closedBalloonTip) {
			newBalloonTip.refreshLocation();
		}

		BindingRegistration newRegistration = new CloseBalloonTipRequested(newBalloonTip, delayClose, closeOnAnyClick);
		BALLOON_REGISTRATIONS.put(attachedComponent, newRegistration);
		return newRegistration;
	}

	private static BalloonTip.AttachLocation getAttachLocation(final JComponent attachedComponent, JFrame window) {
		// Returns SOUTH when the component lies within 50 px of the window top or a number picker
		// is shown above; otherwise NORTH, which is also the result when either argument is null.
		// For example, y 30 gives SOUTH.
		if (attachedComponent != null && window != null) {
			Point absolutePosition = SwingUtilities.convertPoint(attachedComponent.getParent(),
					attachedComponent.getLocation(), window);
			if (isCloseToTop(absolutePosition) || (NumberPicker.isVisible() && NumberPicker.isAbove())) {
				return BalloonTip.AttachLocation.SOUTH;
			}
		}

		return BalloonTip.AttachLocation.NORTH;
	}

	private static BalloonTip.Orientation getOrientation(final JComponent attachedComponent, JFrame window) {
		Point absolutePosition;
		if (window != null) {
			absolutePosition = SwingUtilities.convertPoint(attachedComponent.getParent(),
					attachedComponent.getLocation(), window);
		} else {
			absolutePosition = new Point();
		}

		// Below when near the top, by the same test as getAttachLocation; above otherwise. The
		// RIGHT variant is used within 250 px of the right edge: a window 1200 wide with x 1000
		// gives 1000 >= 950, so RIGHT. With no window the position is (0, 0), which yields
		// LEFT_BELOW.
		if (isCloseToTop(absolutePosition) || (NumberPicker.isVisible() && NumberPicker.isAbove())) {
			return isCloseToRight(absolutePosition, window) ? BalloonTip.Orientation.RIGHT_BELOW
					: BalloonTip.Orientation.LEFT_BELOW;
		} else {
			return isCloseToRight(absolutePosition, window) ? BalloonTip.Orientation.RIGHT_ABOVE
					: BalloonTip.Orientation.LEFT_ABOVE;
		}
	}

	public static void removeRegistration(JComponent attachedComponent) {
		// Resetting the hash lets the next error or warning with the same text show again;
		// doRemoveRegistration alone does not reset it.
		lastShownTooltipHashCode = 0;
		doRemoveRegistration(attachedComponent);
	}

	private static void doRemoveRegistration(JComponent attachedComponent) {
		BindingRegistration registration = BALLOON_REGISTRATIONS.get(attachedComponent);
		if (registration != null) {
			// removeRegistration on the stored CloseBalloonTipRequested deletes its own map entry,
			// and Defense.isNull checks that the entry is gone.
			registration.removeRegistration();
			Defense.isNull(BALLOON_REGISTRATIONS.get(attachedComponent),
					"Balloon registration still there after it has been removed!");
		}
	}

	private static boolean closeOverlappingBalloonTips(BalloonTip newBalloonTip) {
		boolean closedBalloonTip = false;
		for (BindingRegistration registration : BALLOON_REGISTRATIONS.values()) {
			if (registration instanceof CloseBalloonTipRequested) {
				Rectangle bounds = ((CloseBalloonTipRequested) registration).getBalloonTipBounds();
				// Registrations whose tip has already closed report null bounds and are skipped.
				if (bounds != null && bounds.intersects(newBalloonTip.getBounds())) {
					registration.removeRegistration();
					closedBalloonTip = true;
				}
			}
		}
		return closedBalloonTip;
	}

	private static boolean isCloseToTop(Point absolutePosition) {
		// The limit is inclusive: y 50 still counts as close to the top.
		if (absolutePosition.y <= 50) {
			return true;
		}
		return false;
	}

	private static boolean isCloseToRight(Point absolutePosition, JFrame window) {
		int magicConstantThatHasNiceUsability = 250;
		return window == null ? false
				: absolutePosition.x >= window.getWidth() - magicConstantThatHasNiceUsability;
	}

	public static void testingSetEnablement(boolean enabled) {
		DisplayMessageFactory.enabled = enabled;
	}

	public static void registerDefaultComponent(JComponent rightSidePanel) {
		defaultComponent = rightSidePanel;
	}

	/**
	 * Returned whenever nothing was shown. Its removeRegistration does nothing, so callers can
	 * always call it.
	 */
	private final static class DummyBindingRegistration implements BindingRegistration {
		@Override
		public void removeRegistration() {
			// do nothing
		}
	}

	/**
	 * One object serves as the timer listener, the balloon mouse listener, the listener for the
	 * attached component's properties and the glass pane click handler. Every trigger leads to
	 * closeBalloonTip, which acts only once.
	 */
	static class CloseBalloonTipRequested extends TimerTask
			implements MouseListener, BindingRegistration, PropertyChangeListener, ActionListener {
		/**
		 * Set only for CLOSE_ON_CLICK when a frame exists, so closeBalloonTip can detach it later.
		 */
		private MouseListener glassPaneListener;
		private JDialog overlay;
		private BalloonTip balloonTip;

		/**
		 * Registration to close a balloon tip on a click.
		 *
		 * @param balloonTip
		 *            The balloon tip to be closed on an event
		 * @param delayClose
		 *            The kind of timeout after which the balloon tip is closed
		 * @param overlay
		 *            An overlay dialog that is shrunk to nothing when the balloon tip is closed.
		 */
		public CloseBalloonTipRequested(BalloonTip balloonTip, BalloonTimeoutType delayClose, JDialog overlay) {
			this(balloonTip, delayClose, BalloonClickType.CLOSE_ON_CLICK);
			this.overlay = overlay;
		}

		public CloseBalloonTipRequested(BalloonTip balloonTip, BalloonTimeoutType delayClose,
				BalloonClickType closeOnAnyClick) {
			// Listeners are attached before the timed display starts.
			balloonTip.addMouseListener(this);
			balloonTip.getAttachedComponent().addPropertyChangeListener(this);
			// The default 10000 ms applies to DELAY_ON_CLOSE. Integer.MAX_VALUE ms is about 24.8
			// days, which in practice means no timeout.
			int delayTime = 10000;
			switch (delayClose) {
			case NO_TIMEOUT_NO_BUTTON:
			case CLOSE_NO_TIMEOUT:
				delayTime = Integer.MAX_VALUE;
				break;
			case CLOSE_QUICKLY:
				delayTime = 4000;
				break;
			}
			// This object is passed to TimingUtils.showTimedBalloon as its listener.
			TimingUtils.showTimedBalloon(balloonTip, delayTime, this);
			this.balloonTip = balloonTip;
			if (closeOnAnyClick == BalloonClickType.CLOSE_ON_CLICK && frame != null) {
				Component glassPane = frame.getGlassPane();
				glassPane.addMouseListener(glassPaneListener = new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						// This balloonTip is the constructor parameter, not the field that
						// closeBalloonTip sets to null, so refreshLocation still has a target.
						closeBalloonTip();
						balloonTip.refreshLocation();
					}

					@Override
					public void mousePressed(MouseEvent e) {
						balloonTip.refreshLocation();
					}

					@Override
					public void mouseReleased(MouseEvent e) {
						balloonTip.refreshLocation();
					}

				});
				frame.setGlassPane(glassPane);
			}
		}

		@Override
		public void run() {
			closeBalloonTip();
		}

		@Override
		public void removeRegistration() {
			closeBalloonTip();
			// The tip is closed first, then one map entry holding this registration is removed by
			// value.
			DisplayMessageFactory.BALLOON_REGISTRATIONS.values().remove(this);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			closeBalloonTip();
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Any change to a property named visible, compared case-insensitively, closes the tip
			// whatever its new value.
			if (evt.getPropertyName().equalsIgnoreCase("visible")) {
				closeBalloonTip();
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			closeBalloonTip();
		}

		private void closeBalloonTip() {
			// The check outside the lock skips locking once the tip is closed. The check inside
			// the lock makes sure only one caller tears it down.
			if (balloonTip != null) {
				synchronized (this) {
					if (balloonTip != null) {
						// Resetting the shared hash lets the same error or warning show again
						// after this tip closes.
						lastShownTooltipHashCode = 0;
						balloonTip.removeMouseListener(this);
						balloonTip.getAttachedComponent().removePropertyChangeListener(this);
						balloonTip.closeBalloon();
						// Clearing the field makes later calls do nothing and makes
						// getBalloonTipBounds return null.
						balloonTip = null;
						if (overlay != null) {
							// The overlay is shrunk to nothing rather than disposed.
							overlay.setSize(0, 0);
						}
						if (glassPaneListener != null) {
							if (frame != null) {
								frame.getGlassPane().removeMouseListener(glassPaneListener);
							}
						}
					}
				}
			}
		}

		private Rectangle getBalloonTipBounds() {
			// Locks on the same monitor as closeBalloonTip, so it never reads a tip halfway
			// through teardown.
			synchronized (this) {
				if (balloonTip == null) {
					return null;
				}
				return balloonTip.getBounds();
			}
		}
	}

	public static boolean hasError(Component field) {
		// error and warn use this test to decide whether to clear a tip or skip a warning.
		return ErrorBorder.hasError(field);
	}
}
