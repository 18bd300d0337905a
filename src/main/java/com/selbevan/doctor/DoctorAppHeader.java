package com.selbevan.doctor;

import com.prineVio.ichframework.navigation.header.AppHeader;

/**
 * The doctor app's header of the main container (the dashboard's, and every module's on
 * tablets): the framework's app header, with the brand logo, the menu icon and, on tablets, the
 * profile bar whose menu opens profile, settings and support.
 */
public class DoctorAppHeader extends AppHeader {
}
