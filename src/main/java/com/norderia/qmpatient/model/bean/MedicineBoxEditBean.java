package com.norderia.qmpatient.model.bean;

/**
 * 药箱中的一种药品：药名、剂量、单位
 */

public class MedicineBoxEditBean {

    /**
     * Gson writes and reads these fields by name, so they are the keys of "standard".
     */
    private String medicineName;
    private String medicineDosage;
    private String medicineUnit;

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getMedicineDosage() {
        return medicineDosage;
    }

    public void setMedicineDosage(String medicineDosage) {
        this.medicineDosage = medicineDosage;
    }

    public String getMedicineUnit() {
        return medicineUnit;
    }

    public void setMedicineUnit(String medicineUnit) {
        this.medicineUnit = medicineUnit;
    }
}
