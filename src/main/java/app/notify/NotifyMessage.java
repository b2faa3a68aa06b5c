package app.notify;

import com.android.ijoysoftlib.entity.NotificationInfo;

/**
 * Represents a notification message.
 */
public class NotifyMessage {

    /** Notification ID */

    private int id;

    /** Optional message text */

    private String text;

    /** Associated notification information */

    private NotificationInfo info;


    /**
	 * Creates a message with just an ID.
	 * 
	 * @param id Notification ID
	 */

    public NotifyMessage(int id) {

        // Text and info are left null, so getText and getNotificationInfo may return null.
        this(id, null);

    }

    /**
	 * Creates a message with ID and text.
	 * 
	 * @param id Notification ID
	 * @param text Message text
	 */

    public NotifyMessage(int id, String text) {

        // Info stays null when only an id and text are given.
        this(id, text, null);

    }

    /**
	 * Creates a message with ID, text, and notification info.
	 * 
	 * @param id Notification ID
	 * @param text Message text
	 * @param info Notification information
	 */

    public NotifyMessage(int id, String text, NotificationInfo info) {

        // Both shorter constructors delegate here, so fields are assigned in one place.
        this.id = id;

        this.text = text;

        this.info = info;

    }

    /**
	 * Gets the notification information.
	 * 
	 * @return Notification information
	 */

    public NotificationInfo getNotificationInfo() {

        return info;

    }

    /**
	 * Gets the message text.
	 * 
	 * @return Message text
	 */

    public String getText() {

        return text;

    }

    /**
	 * Gets the notification ID.
	 * 
	 * @return Notification ID
	 */

    public int getId() {

        return id;

    }

}
