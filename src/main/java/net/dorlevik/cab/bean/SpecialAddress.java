/*
 * Holds one address with a type, name and integer latitude and longitude, and offers a shared
 * instance that several callers can fill and read through plain accessors.
 */
package net.dorlevik.cab.bean;

import java.io.Serializable;

public class SpecialAddress implements Serializable {
    
   /**
    * Static, so Java serialization leaves it out of an object's serialized state.
    */
   private static SpecialAddress instance = null;
    
    /**
     * Creates the instance on the first call and returns that same object afterwards, so a setter
     * called through it changes what every later caller sees; the implicit public constructor
     * still allows separate instances via new.
     */
    public static SpecialAddress getInstance() {
        if (instance == null) {
            instance = new SpecialAddress();
        }
        return instance;
    }
    
    private int type;
    
    private String address;
    
    private String addressName;
    
    private int pointLat;
    
    private int pointLon;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public int getPointLat() {
        return pointLat;
    }

    public void setPointLat(int pointLat) {
        this.pointLat = pointLat;
    }

    public int getPointLon() {
        return pointLon;
    }

    public void setPointLon(int pointLon) {
        this.pointLon = pointLon;
    }

    @Override
    public String toString() {
        return "SpecialAddress [type=" + type + ", address=" + address
                + ", addressName=" + addressName + ", pointLat=" + pointLat
                + ", pointLon=" + pointLon + "]";
    }
}
