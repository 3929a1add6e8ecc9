/*
 * LitePal table with a single column holding a medicine name.
 */
package com.norderia.qmpatient.model.db;

import org.litepal.crud.DataSupport;

/**
 * 药品名称表
 */

public class MedicineNameInfo extends DataSupport {

    public String name;
}
