/*
 * Marker event class with no fields; only its type carries meaning.
 */
package cn.aldevia.common.airpurifier.ui.module.main;

public class SubDeviceEvent {}
