/*
 * Declares the page operations that X, F, P and H records call: FormTypeResp and PcFieldResp place
 * items, clear areas and move the focus, PcPagingResp reports whether more pages follow, and
 * PcStrcHelpResp hands over a field's choices.
 */
package com.jaltatia.pctt;

import java.util.Vector;

/**
 * What form, field, paging and help responses call on the page (JediPage).
 */
public interface JediFormCommands
{
    void addJediText(int row, int col, String data);

    void addJediLabel(int row, int col, String data);

    void addJediTextField(int row, int col, int contentType, String data, int size, String fid);

    void addJediCheckBox(int row, int col, String data, String fid);

    void addJediComboBox(int row, int col, String selectedItem, Vector selectionList, int size,
            String fid);

    void clrany(int x1, int y1, int x2, int y2);

    void goField(String fid, int offset) throws Exception;

    void clearField(String fid);

    void askSupressAlarms();

    void setLastCmd(String aCmd);

    void addJediListTable(String aCmd);

    /**
     * In list mode PcFieldResp compares each T cell's fid with this and calls startRow(true)
     * before that cell when they match.
     */
    String getFirstFid();

    void startRow(boolean startNewRow);

    void updateJediTableRow(String data);

    void setHasMorePages(boolean aBool);

    void addTextFieldHelpCombo(Vector keys);

    void setTenantPartitioning(boolean aBool);
}
