/*
 * Wraps a list of MedicineBoxEditBean in the private standard field; the setter stores the given
 * list as is, without copying.
 */
package com.norderia.qmpatient.model.bean;

import java.util.List;

/**
 * 上传用药
 */

public class UploadMedicineBox {

    private List<MedicineBoxEditBean> standard;

    public List<MedicineBoxEditBean> getStandard() {
        return standard;
    }

    public void setStandard(List<MedicineBoxEditBean> standard) {
        this.standard = standard;
    }
}
