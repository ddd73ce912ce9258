/*
 * Empty public class declaring no fields, constructors or methods.
 */
package com.elvato.yuanlaiaiapp.model.service;

public class SquarePublishService {
}
