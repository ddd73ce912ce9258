/*
 * Contract for reading an ID and a sign; both setters take no arguments.
 */
package com.elvato.yuanlaiaiapp.model.impl;

public interface ILoginModel {
    String getID();

    void setID();

    String getSign();

    void setSign();
}
