/*
 * exportPDF does not use certId or printType; the other values only end up as text in a hand-built
 * PDF whose xref offsets count characters, which equal bytes in ISO-8859-1.
 */
package gov.df.f_ebank.service.util;

import java.io.UnsupportedEncodingException;

import org.springframework.stereotype.Component;

/**
 * Plain stand-in for the e-voucher library: exportPDF makes a one-page PDF that names the voucher
 * asked for, instead of rendering the signed voucher.
 */
@Component
public class EBankAsspServiceUtil {

    public byte[] exportPDF(String certId, String financeCode, int setYear, String vtCode, int printType, String billNo)
            throws UnsupportedEncodingException {
        String text = ("voucher " + vtCode + " " + billNo + " finance " + financeCode + " year " + setYear)
                .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 12 Tf 20 50 Td (" + text + ") Tj ET";
        String[] objects = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 500 100]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + stream.length() + ">>\nstream\n" + stream + "\nendstream",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>" };
        StringBuffer pdf = new StringBuffer("%PDF-1.4\n");
        StringBuffer xref = new StringBuffer("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xrefOffset = pdf.length();
        pdf.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(xrefOffset).append("\n%%EOF\n");
        return pdf.toString().getBytes("ISO-8859-1");
    }
}
