// Stand-in for com.urbanairship.push.NotificationActionButtonInfo (Urban Airship push SDK, not
// served here).
package com.urbanairship.push;

/**
 * An action button of a notification; the project's listener does not read it.
 */
public class NotificationActionButtonInfo {
}
