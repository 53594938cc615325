/*
 * Address record with a receiver, a street address, region fields and a mobile number.
 */
package com.weltario.bang.model;

public class AddressInfo{


    public long   id;

    public String   receiver;

    public String   address;

    public String   town;

    public String   province;

    public String   city;

    public String   mobile;

    /**
     * Sets nothing despite its name: it returns province, city and town joined by single spaces,
     * so "A", "B" and "C" give "A B C", and null parts print as null.
     */
    public String setAddDetail(){

        return province+" "+city+" "+town;

    }
}
