package com.ke.enterprise.entity.scada;

/**
 * An item of the special analysis views' spinners: its id is the request's dataType.
 */
public class BusbarVoltageSpinnerEntity {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
