/*
 * Empty subclass of AlertBaseFragment that adds no behaviour of its own.
 */
package com.selbevan.doctor.alerts.activity;

public class AlertNewDetailFragment_copy extends AlertBaseFragment { }
