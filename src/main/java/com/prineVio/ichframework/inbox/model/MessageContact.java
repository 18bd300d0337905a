/*
 * Declares a model type with no fields or methods of its own.
 */
package com.prineVio.ichframework.inbox.model;

public class MessageContact {
}
