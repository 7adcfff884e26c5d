/*
 * Writes rows held in a Vector either to an .xls workbook through Apache POI or to a
 * comma-separated text file, and can convert such a text file to .xls. vParam carries the input:
 * element 0 is a file name and element 1 a Vector of rows. Each row is null, a plain value, or a
 * Vector whose first element is a column count, whose second is a Boolean border flag, and whose
 * remaining elements are cell values. convertCSVtoXLS reads a file, rebuilds vParam in that shape
 * and calls constructXLS, replacing whatever vParam held before.
 */
package payroll;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import utility.ReadPropertyFile;

public class CreateExcelFile   {
	
	/**
	 * Filled by the Vector constructor or by convertCSVtoXLS. The build methods read elements 0
	 * and 1 without checks, so both must be present before they run.
	 */
	private Vector vParam			= new Vector();
	private Map    mParam			= new HashMap();
	private Object obj			= null;
	
	public CreateExcelFile() {
	
	}

	public CreateExcelFile(Map mParam){
		this.mParam= mParam;
	}
	
	public CreateExcelFile(Vector vParam){
		this.vParam= vParam;
	}
	
	public CreateExcelFile(Object obj){
		this.obj= obj;
	}

	public void extractParameter(Object obj){
		if(obj instanceof  Vector){
			 

			return;
		}

		if(obj instanceof  Map){

			return;

		}

	}

	public void constructXLS()
	throws Exception{
		
		System.out.println( "constructing XLS" );
		
		String strFileName= null;
		strFileName= (String)this.vParam.elementAt(0);
		// A .txt or .csv ending becomes .xls. The name is used as given, with no directory added
		// here.
		strFileName= strFileName.replaceAll("\\.txt|\\.csv", ".xls");
		Vector vRows= (Vector)this.vParam.elementAt(1);

		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFCellStyle cellstyle =  workbook.createCellStyle();
		workbook.createFont();
		
		HSSFSheet sheet = workbook.createSheet("Shit 1");
		HSSFRow row = null;
		HSSFCell  cell = null;
		String strTemp= null;
		
		cellstyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellstyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellstyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cellstyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		
		int iRowCtr= 0;
		// iRowCtr moves on once per entry and again for each wrapped line, so an entry that spans
		// several sheet rows pushes later entries down.
		for(int i= 0; i < vRows.size(); i++,iRowCtr++){//rows loop
			
			row = sheet.createRow((short) iRowCtr);
			
			if(vRows.elementAt(i)== null){
				row = sheet.createRow((short) iRowCtr);				
			}else if(vRows.elementAt(i) instanceof Vector){
				Vector vTemp= (Vector)vRows.elementAt(i);
				int iDetSize= 0;
				boolean isBorder= false;
				boolean isBold= false;
				// The count must contain a digit and no letters, dots or commas, so "3" passes
				// while "3.0" or "three" throw.
				if(vTemp.elementAt(0)== null || !(vTemp.elementAt(0) + "").matches( "(?=[^A-Za-z.,]+$).*[0-9].*"))
					throw new Exception("Row cell size or Column header size must be a numeric\nand a whole no. ");
				iDetSize= Integer.parseInt((vTemp.elementAt(0) + ""));
				isBorder= ((Boolean)vTemp.elementAt(1)).booleanValue();
				// ii walks the values after the two header elements and iii is the column. When
				// iii reaches the count, the values wrap to a new row; for count 3 with a,b,c,d,e,
				// one row gets a,b,c and the next gets d,e.
				for(int ii= 2, iii= 0;ii < vTemp.size(); ii++, iii++){
					if(iii >= iDetSize){
						iii= 0;
						iRowCtr++;
						row = sheet.createRow((short) iRowCtr);
					}						
					strTemp= (vTemp.elementAt(ii)== null?"" : vTemp.elementAt(ii) + "");
					cell= row.createCell(iii);
					cell.setCellValue(new HSSFRichTextString(strTemp));
					// The column is resized to fit its content after every cell written.
					sheet.autoSizeColumn((short)iii);
					if(isBorder)
						cell.setCellStyle(cellstyle);
				}
			}else{
				// Any other entry is written as its string form in column 0 of its own row.
				strTemp= (vRows.elementAt(i)== null?"" : vRows.elementAt(i) + "");
				row.createCell(0).setCellValue(new HSSFRichTextString(strTemp));
				sheet.autoSizeColumn((short)0);
			}
		}
		
		// Write failures are printed and passed on to the caller.
		try {
			FileOutputStream fileOut = new FileOutputStream(strFileName);
			workbook.write(fileOut);
			fileOut.close();
			System.out.println( "excel file created " + strFileName );
			} catch ( Exception ex ) {
				ex.printStackTrace();
				throw ex;
			}
		}
	
	/**
	 * null counts as empty, as do an empty Vector, Map or String.
	 */
	public boolean isEmpty(Object obj){
		if(obj instanceof Vector)
			return ((Vector)obj).isEmpty();
		if(obj instanceof Map)
			return ((Map)obj).isEmpty();
		if(obj instanceof String)
			return ((String)obj).length()== 0;
		// Any other non-null object counts as not empty.
		return (obj== null?true: false);
	}
	
	public boolean notEmpty(Object obj){
		return !isEmpty(obj);
	}
	
	//convert csv to xls
	public void convertCSVtoXLS()
	throws Exception{
		
		System.out.println( "constructing CSV to XLS ");
		
		String strFileName= null;
		strFileName= (String)this.vParam.elementAt(0);
		// A .txt name is read as the .csv of the same name in the install directory's download
		// folder.
		strFileName= strFileName.replaceAll("\\.txt", ".csv");
		
			
		String strLine;
		Vector vColDetails= new Vector();
		
		ReadPropertyFile readPropFile   = new ReadPropertyFile(); 
		String strUploadDir = readPropFile.getImageFileExtn("installDir","");  
		String strUploadPath = null;
			
		if(isEmpty(strUploadDir)) {
			throw new Exception("Install directory information missing. Please contact admin.");
		}else{
			strUploadPath = strUploadDir + "download/"+ strFileName;
		}
		
		//Read File Line By Line
		FileInputStream fstream = new FileInputStream(strUploadPath);
		BufferedReader br = new BufferedReader(new InputStreamReader(fstream));
		int i= 0;
		int iDetSize= 0;
		while ((strLine = br.readLine()) != null ){   
			// The limit of 3 gives at most three fields, so extra commas stay in the third field;
			// "a,b,c,d" gives a, b and "c,d".
			String astr[]= strLine.split(",", 3);
			// The first line's field count sets the column count for the whole file. All lines
			// feed one cell list, so a line with fewer fields shifts where later cells wrap.
			if(iDetSize== 0){
				iDetSize= astr.length;
				vColDetails.addElement(new Integer(iDetSize));	
				vColDetails.addElement(new Boolean(true));	
			}
			for(int ii= 0; ii < astr.length; ii++){
				vColDetails.addElement(astr[ii]);
			}
		    i++;	
		}
		br.close();
		
		// vParam becomes the full upload path plus one bordered row entry holding every line's
		// fields, so constructXLS writes the .xls next to the .csv.
		vParam= new Vector();
		Vector vRows= new Vector();
		vRows.addElement(vColDetails);
		
		this.vParam.addElement(strUploadPath);
		this.vParam.addElement(vRows);		
		
		constructXLS();
		System.out.println( " csv file to excel file created. " + strFileName );
			
		
	}
	
	//write rows to csv
	public void constructCSV()
	throws Exception{
		
		System.out.println( " constructing CSV ");
		
		String strFileName= null;
		strFileName= (String)this.vParam.elementAt(0);
		strFileName= strFileName.replaceAll("\\.txt", ".csv");
		Vector vRows= (Vector)this.vParam.elementAt(1);
		 
		ReadPropertyFile readPropFile   = new ReadPropertyFile(); 
		String strUploadDir = readPropFile.getImageFileExtn("installDir","");  
		String strUploadPath = null;
			
		if(isEmpty(strUploadDir)) {
			throw new Exception("Install directory information missing. Please contact admin.");
		}else{
			strUploadPath = strUploadDir + "download/"+ strFileName;
		}
		
		// An existing file is deleted and recreated so the output replaces it instead of adding to
		// it.
		File filePRList = new File(strUploadPath);
		if (filePRList.exists()){		        
			filePRList.delete();
			filePRList.createNewFile();
		}
		BufferedWriter bw = new BufferedWriter(new FileWriter(filePRList));
		
		StringBuffer sb= new StringBuffer();
		try {
			for(int i= 0; i < vRows.size(); i++){ //rows loop
				
				if(vRows.elementAt(i) instanceof Vector){
					Vector vTemp= (Vector)vRows.elementAt(i);
					// Keeping the count at least 1 means the outer loop always advances, even for
					// a count of 0. Element 1, the border flag, plays no part here because values
					// start at index 2.
					int iDetSize= Math.max(1, Integer.parseInt((vTemp.elementAt(0) + "")));
					// Each step writes up to column count values from ii, separated by ", " and
					// ending with CRLF. It then advances by the column count.
					for(int ii= 2; ii < vTemp.size(); ii+= iDetSize){
						// For count 2 and values a,b,c this produces "a, b" and "c" as two
						// CRLF-ended lines.
						for(int jj= ii; jj < ii+ iDetSize && jj < vTemp.size(); jj++){
							sb.append(vTemp.elementAt(jj)).append((jj+ 1 < ii+ iDetSize && jj+ 1 < vTemp.size())? ", " : "\r\n");
						}

						
					}
				}else{
					// Plain entries are written one per line through append, so a null entry
					// appears as the text null.
					sb.append(vRows.elementAt(i)).append("\r\n");	
				}
			}
			bw.write(sb.toString(), 0, sb.toString().length());
			bw.close();
			System.out.println( " csv file created. " + strFileName );
		}catch ( Exception ex ) {
			ex.printStackTrace();
			throw ex;
		}finally{
			bw.close();
		}
	}

	
}// end of class
