/*
 * Builds a share intent from an HTML fragment. The fragment is parsed as XML, each img src that
 * the loop reaches is queued in pendingUrls and its tag is removed, and the remaining markup
 * becomes EXTRA_TEXT. Each queued URL is then requested from the image cache with this object as
 * the callback. Every finished or failed download dequeues its URL, and when the queue empties the
 * collected content URIs go into EXTRA_STREAM and the intent is started. The progress dialog that
 * launchShare dismisses is created in downloadImages, which shareHtmlWithImages calls.
 */
package com.ralsavia.reader.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;

import androidx.core.content.FileProvider;

import app.cache.ImageCache;
import app.cache.ImageCallback;
import com.ralsavia.android.weinmagazinde.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ShareImagesTask extends ImageCallback {

	private final Context context;

	private final Intent intent;
	
	private ProgressDialog progressDialog;
	
	private final ImageCache issueManager;

	private final ArrayList<Uri> imageUris;
	
	private final FileHelper fileCopier;
	
	/**
	 * URLs still awaited. List.remove drops only the first match, so a src that appears twice
	 * needs two callbacks before sharing starts.
	 */
	private final List<String> pendingUrls;
	
	public ShareImagesTask(Context context, Intent intent) {
		this(context, intent, new ArrayList<String>(), new ArrayList<Uri>(), ImageCache.getInstance(), new FileHelper(context));
	}
	
	public ShareImagesTask(Context context, Intent intent, List<String> pendingUrls, ArrayList<Uri> imageUris, ImageCache issueManager, FileHelper fileCopier) {
		super();
		this.context = context;
		this.intent = intent;
		this.pendingUrls = pendingUrls;
		this.imageUris = imageUris;
		this.issueManager = issueManager;
		this.fileCopier = fileCopier;
	}

	private void saveImageToShare(String url, File file) {
		File root = Environment.getExternalStorageDirectory();
		String packageName = FileUtils.getPackageInfo(context).packageName;
		File mediaStoragePath = new File(root, packageName);
		if (!mediaStoragePath.exists()) {
			mediaStoragePath.mkdir();
		}
		Uri parsed = Uri.parse(url);
		String dirName = parsed.getPath().replace("/", "_").replace("\\", "_");
		File fileName = new File(mediaStoragePath, dirName + ".png");
		String sourceFilePath = file.getAbsolutePath();
		String copy = fileCopier.copyFileFromPath(sourceFilePath, fileName);
		// Only a non-empty copy path is shared. Otherwise this image is left out but still counts
		// as done.
		if (!app.text.StringUtils.isEmpty(copy)) {
			// The authority must match a FileProvider declared for this package, or getUriForFile
			// throws.
			Uri finalFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(copy));
			imageUris.add(finalFile);
		}
	}

	private void onImageDone(String url) {
		pendingUrls.remove(url);
        if (pendingUrls.isEmpty()) {
            launchShare();
        }
	}

	private void launchShare() {
		// Relies on downloadImages having created the dialog.
		progressDialog.dismiss();
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The context must be an Activity, or this cast throws ClassCastException.
		Activity act = (Activity) context;
		act.startActivityForResult(intent,84);
	}

	private void downloadImages() {
		// Disegnare il dialog di download e lanciare immagine per immagine.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.shareProgressMessage));
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		for (String url : pendingUrls) {
			issueManager.getCachedUrl(url, this);
		}
	}

	@Override
	public void onDownloadFailed(String url, Exception e) {
		// A failed download still dequeues its URL, so sharing goes ahead without that image.
		onImageDone(url);
	}

	@Override
	public void onFileReady(String url, File file) {
		saveImageToShare(url, file);
		onImageDone(url);
	}

	public boolean shareHtmlWithImages(String html) {	
		boolean startDownload = false;
		
		// Turns br variants such as "< br >" into a self-closed "<br />" so the XML parser accepts
		// them. The html wrapper supplies the single root element a document needs.
		String safeHtml = html.replaceAll("<[ ]*br[ ]*>", "<br />");
		safeHtml = "<html>" + safeHtml + "</html>";

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(safeHtml)));			
			NodeList imgTags = doc.getElementsByTagName("img");
			for (int i = 0; i < imgTags.getLength(); i++) {
				Node domElement = imgTags.item(i);
				String imageUrl = ((Element) domElement).getAttribute("src");
				// Accodare l'immagine da scaricare e toglierla dall'HTML.
				pendingUrls.add(imageUrl);
				domElement.getParentNode().removeChild(domElement);
			}

			// With no images queued, the intent is left untouched and false is returned.
			if (!pendingUrls.isEmpty()) {
				// Rebuild the HTML without the image tags.
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				DOMSource source = new DOMSource(doc);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				StreamResult result = new StreamResult(baos);
				transformer.transform(source, result);
				// Converts the bytes with the platform default charset.
				String h = baos.toString();
				intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(h));
				
				// Start download
				downloadImages();
				
				startDownload = true;
			}

		} catch (ParserConfigurationException e) {
			// Any parse or transform failure is only printed, and the method returns false.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		
		// True means the intent will be started later from the callbacks, so the caller must not
		// start it too.
		return startDownload;
	}

}
