/*
 * Lists the navigation paths a suggestion can come from, each with a fixed integer value and a
 * French display label chosen by that value; a value that matches no case gives an empty label.
 */
package com.e_i.presse.helpers.suggestion;

public enum  UserPath {
    HEADLINE(0),
    MY_NEWS(1),
    EXTERNAL(2),
    LIST(3);

    public final int value;

    private UserPath(int value){this.value = value;}

    public int getValue(){
        return this.value;
    }

    public String getLabel(){
        switch (this.value){
            case 0:
                return "Une";
            case 1:
                return "Mes actus";
            case 2:
                return "Externe";
            case 3:
                return "Liste";
            default:
                return "";
        }
    }

}
