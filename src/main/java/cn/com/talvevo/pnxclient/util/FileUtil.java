/*
 * Static helpers that find, check, read and delete files in the cache directory, and turn
 * certificate and key files into KeyEntry objects. Each path is built by buildFilePathByChdir from
 * a name plus an extension. Split key material is kept as three pieces named alias_1, alias_2 and
 * alias_3 with a .jit or .doublejit suffix. isSm2SplitFileExists checks these pieces before
 * loadSM2SplitFile reads them, joins them with SmSplitFile and parses the result with SMFileTool.
 * SMFileTool's getCert and getPrvKey are static and take no arguments, so they read what the last
 * successful parseSMFile call left behind. Each getCert/getPrvKey pair must therefore follow its
 * own parse.
 */
package cn.com.talvevo.pnxclient.util;

import android.content.Context;

import cn.com.talvevo.android.ida.util.pki.pkcs.PKCS12;
import cn.com.talvevo.android.ida.util.pki.util.SmSplitFile;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.keystore.KeyEntry;
import cn.com.talvevo.ida.util.pki.util.SMFileTool;
import cn.com.talvevo.pnxclient.constant.PNXConfigConstant;
import cn.com.talvevo.pnxclient.exception.PNXClientException;
import cn.com.talvevo.pnxclient.log.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the class keeps no fields, so callers never create an instance.
 */
public class FileUtil {

    /** 拼接缓存目录下的文件路径:PNXConfigConstant.CACHEDIR + separator + filename + fileExt */
    public static String buildFilePathByChdir(String filename, String fileExt) {
        // No dot is added, so fileExt must carry its own. For example, name "a_1" with ".jit"
        // gives CACHEDIR + File.separator + "a_1.jit".
        return new StringBuffer().append(PNXConfigConstant.CACHEDIR).append(File.separator).append(filename)
            .append(fileExt).toString();
    }

    /**
     * replaceAll takes a regex, but '/' has no special meaning in one, so every slash is replaced
     * literally. For example, "ab/c/d" becomes "ab-c-d".
     */
    public static String convertBase64Biagonal(String pubKeyBase64) {
        return pubKeyBase64.replaceAll("/", "-");
    }

    /**
     * Reads once into a buffer sized by in.available(), then writes that buffer to toFile. out is
     * closed even if the write fails, while in is closed only after a successful write.
     */
    public static void copyFile(InputStream in, File toFile) throws IOException {
        FileOutputStream out = new FileOutputStream(toFile);
        byte[] buffer = new byte[in.available()];
        in.read(buffer);
        try {
            out.write(buffer);
        } finally {
            out.close();
        }
        in.close();
    }

    /**
     * Each of the three .doublejit pieces is deleted only if it exists, and missing ones are
     * skipped. deleteFile does not check File.delete's result, so a failed delete goes unreported.
     */
    public static void deleteDoubleSplitFile(String alias) {
        String filepath = buildFilePathByChdir(alias + "_1", ".doublejit");
        boolean fileExist = isFileExist(filepath);
        if (fileExist) {
            deleteFile(filepath);
        }
        filepath = buildFilePathByChdir(alias + "_2", ".doublejit");
        fileExist = isFileExist(filepath);
        if (fileExist) {
            deleteFile(filepath);
        }
        filepath = buildFilePathByChdir(alias + "_3", ".doublejit");
        fileExist = isFileExist(filepath);
        if (fileExist) {
            deleteFile(filepath);
        }
    }

    public static void deleteFile(String filePath) {
        File f = new File(filePath);
        f.delete();
    }

    /**
     * Same as deleteDoubleSplitFile, but for the three .jit pieces of alias.
     */
    public static void deleteSignleSplitFile(String alias) {
        String filepath = buildFilePathByChdir(alias + "_1", ".jit");
        boolean fileExist = isFileExist(filepath);
        if (fileExist) {
            deleteFile(filepath);
        }
        filepath = buildFilePathByChdir(alias + "_2", ".jit");
        fileExist = isFileExist(filepath);
        if (fileExist) {
            deleteFile(filepath);
        }
        filepath = buildFilePathByChdir(alias + "_3", ".jit");
        fileExist = isFileExist(filepath);
        if (fileExist) {
            deleteFile(filepath);
        }
    }

    /**
     * 根据文件名后缀查找指定文件
     * 
     * @param dirPath
     * @param fileNameExt 文件扩展名
     * @return
     */
    public static String[] findFileName(String dirPath, final String fileNameExt) {
        // Drops the extension from each matching file name, so "user1.pub" with ".pub" gives
        // "user1". The result has the same order and length as the array from loadFilesByEXT.
        File[] files = loadFilesByEXT(dirPath, fileNameExt);
        String[] fileNames = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            fileNames[i] = files[i].getName().substring(0, files[i].getName().lastIndexOf(fileNameExt));
        }
        return fileNames;
    }

    /**
     * Builds one certificate-only KeyEntry per alias, in input order. For each alias it uses
     * alias.doublecer when that file exists and alias.cer otherwise. A missing .cer throws
     * FileNotFoundException and ends the whole call, so no partial array is returned.
     */
    public static KeyEntry[] getDoubleSm2CertEntrys(String[] aliass)
            throws PKIException, FileNotFoundException {
        KeyEntry[] keyEntrys = new KeyEntry[aliass.length];
        for (int i = 0; i < aliass.length; i++) {
            keyEntrys[i] = new KeyEntry();
            boolean isexists;
            String path = FileUtil.buildFilePathByChdir(aliass[i], ".doublecer");
            isexists = FileUtil.isFileExist(path);// 判断双证书文件是否存在
            if (isexists) {
                Log.i("getDoubleSm2CertEntrys", ".doublecer, exist");
                X509Cert doublexcert = new X509Cert(new FileInputStream(path));
                keyEntrys[i].setCert(doublexcert);
            } else {
                Log.i("getDoubleSm2CertEntrys", ".cer,exist");
                String certpath = FileUtil.buildFilePathByChdir(aliass[i], ".cer");
                X509Cert xcert = new X509Cert(new FileInputStream(certpath));
                keyEntrys[i].setCert(xcert);
            }
        }
        return keyEntrys;
    }

    /**
     * 获取.pub的文件内容
     * 
     * @param file
     * @return
     */
    private static PubFileVo getPubFileAttbute(File file) throws IOException {
        PubFileVo pubFileVo = new PubFileVo();
        pubFileVo.setFileName(file.getName());
        pubFileVo.setPath(file.getAbsolutePath());
        BufferedReader br = new BufferedReader(new FileReader(file));
        String line = null;
        int index = 0;
        while ((line = br.readLine()) != null) {
            if (index == 0) {
                pubFileVo.setP10(line);
            } else {
                pubFileVo.setEncP10(line);
            }
            index++;
        }
        return pubFileVo;
    }

    /**
     * 根据指定路径读取pub文件集合,(请求传入pub路径)
     * 
     * @param dirPath
     * @return
     */
    public static List<PubFileVo> getPubFileContent(String dirPath, final String filterFileNameExt) {
        // A file that fails to read is logged and skipped, so the list can be shorter than the
        // number of matching files.
        List<PubFileVo> pubVOs = new ArrayList<PubFileVo>();
        File[] files = loadFilesByEXT(dirPath, filterFileNameExt);
        for (File f : files) {
            try {
                pubVOs.add(getPubFileAttbute(f));
            } catch (Exception e) {
                Log.e("getPubFileContent", e.getMessage());
                continue;
            }
        }
        return pubVOs;
    }

    /**
     * Loads only the certificate from alias.cer, and no private key is set on the entry.
     */
    public static KeyEntry getSm2CertEntry(String aliass) throws PKIException, FileNotFoundException {
        KeyEntry keyEntry = new KeyEntry();
        String path = FileUtil.buildFilePathByChdir(aliass, ".cer");
        X509Cert xcert = new X509Cert(new FileInputStream(path));
        keyEntry.setCert(xcert);
        return keyEntry;
    }

    /**
     * Like getDoubleSm2CertEntrys but always reads alias.cer. The first missing file throws and
     * stops the loop.
     */
    public static KeyEntry[] getSm2CertEntrys(String[] aliass) throws PKIException, FileNotFoundException {
        KeyEntry[] keyEntrys = new KeyEntry[aliass.length];
        for (int i = 0; i < aliass.length; i++) {
            keyEntrys[i] = new KeyEntry();
            String path = FileUtil.buildFilePathByChdir(aliass[i], ".cer");
            X509Cert xcert = new X509Cert(new FileInputStream(path));
            keyEntrys[i].setCert(xcert);
        }
        return keyEntrys;
    }

    /**
     * 检查路径上的文件是否存在
     * 
     * @param path
     * @return
     */
    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * 根据alias判断是否为SM2证书
     * 
     * @param alias
     * @return
     */
    public static boolean isSM2CertByAlias(String alias) {
        // The result depends only on whether alias.doublep12 exists in the cache directory; the
        // file's content is not read.
        String signpath = FileUtil.buildFilePathByChdir(alias, ".doublep12");
        boolean isexists = FileUtil.isFileExist(signpath);// 判断双证书文件是否存在
        if (isexists) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断SM2所有分证书文件是否存在
     * 
     * @param alias
     * @return
     * @throws PNXClientException
     */
    public static boolean isSm2AllSplitFileExists(String alias) throws PNXClientException {
        // Both the .jit and the .doublejit sets must be present. Because of &&, the .doublejit set
        // is not checked when no .jit piece exists. Either check may throw when its set is
        // incomplete.
        boolean split = isSm2SplitFileExists(alias, ".jit")
                && isSm2SplitFileExists(alias, ".doublejit");
        return split;
    }

    /**
     * There are three outcomes. If no piece exists the result is false, and if all three exist it
     * is true. If only some exist, isSm2SplitFileVerify throws PNXClientException; for example,
     * with only alias_1 and alias_3 present, the check on alias_2 throws.
     */
    public static boolean isSm2SplitFileExists(String alias, String fileSuffix) throws PNXClientException {
        boolean split1 = isFileExist(buildFilePathByChdir(alias + "_1", fileSuffix));
        boolean split2 = isFileExist(buildFilePathByChdir(alias + "_2", fileSuffix));
        boolean split3 = isFileExist(buildFilePathByChdir(alias + "_3", fileSuffix));
        if (split1 || split2 || split3) {
            Log.i("FileUtil isSm2SplitFileExists", "alias:" + alias + ",fileSuffix:" + fileSuffix + ", one of exist");
            isSm2SplitFileVerify(alias, fileSuffix);
        } else {
            Log.i("FileUtil isSm2SplitFileExists", "alias:" + alias + ",fileSuffix:" + fileSuffix + ", not exist");
            return false;
        }
        // file all exists and verify split num is 3
        return true;
    }

    /**
     * 验证SM2所有分证书文件是否存在
     * 
     * @param alias
     * @return
     * @throws PNXClientException
     */
    public static boolean isSm2SplitFileVerify(String alias) throws PNXClientException {
        // Checks only the .jit set.
        boolean split = isSm2SplitFileVerify(alias, ".jit");
        return split;
    }

    /**
     * Returns true or throws, never false. Pieces are checked in the order 1, 2, 3, and the first
     * missing one raises C0000122.
     */
    public static boolean isSm2SplitFileVerify(String alias, String fileSuffix) throws PNXClientException {
        Log.i("FileUtil isSm2SplitFileExists", "alias:" + alias);
        verifySm2SplitFile(buildFilePathByChdir(alias + "_1", fileSuffix));
        verifySm2SplitFile(buildFilePathByChdir(alias + "_2", fileSuffix));
        verifySm2SplitFile(buildFilePathByChdir(alias + "_3", fileSuffix));
        return true;
    }

    /**
     * 过滤出指定扩展名的文件
     * 
     * @param dirPath
     * @param filterFileNameExt
     * @return
     */
    public static File[] loadFilesByEXT(String dirPath, final String filterFileNameExt) {
        // Keeps plain files whose name, from the last '.' onward and lower-cased, equals the
        // filter. So "key.PUB" and "a.tar.pub" match ".pub", but a filter written in upper case
        // never matches. listFiles returns null when dirPath is not a readable directory, and that
        // null is passed back to the caller.
        File dir = new File(dirPath);
        File[] files = dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                if (pathname.isDirectory()) {
                    return false;
                }
                String fileName = pathname.getName();
                int index = fileName.lastIndexOf(".");
                if (index != -1) {
                    String ext = fileName.substring(index);
                    if (filterFileNameExt.equals(ext.toLowerCase())) {
                        return true;
                    }
                }
                return false;
            }
        });
        return files;
    }

    /**
     * The steps run in order: load the container, decrypt it with the password, then read the
     * certificate and private key. A PKIException at any step, such as from a wrong password, is
     * logged and rethrown as PNXClientException C0000110.
     */
    public static KeyEntry loadP12File(InputStream p12in, char[] decpasswd) throws PNXClientException {
        try {
            PKCS12 p12 = new PKCS12();
            p12.load(p12in);
            p12.decrypt(decpasswd);
            KeyEntry keyentry = new KeyEntry();
            X509Cert xcert = p12.getCertificate();
            keyentry.setCert(xcert);// 证书
            keyentry.setKey(p12.getPrivateKey());// 私钥
            return keyentry;
        } catch (PKIException e) {
            Log.e("Parse P12 Cert exception[C0000110]", "May be a wrong password", e);
            throw new PNXClientException("C0000110", e);
        }
    }

    /**
     * Makes a single parse attempt with passwd as given. The C0000110 exception and anything else
     * thrown leave through sneakyThrow, so the method declares no checked exceptions.
     */
    public static KeyEntry loadSM2File(String pfxPath, String passwd) {
        try {
            try {
                SMFileTool.parseSMFile(pfxPath, passwd.toString());
                KeyEntry keyentry = new KeyEntry();
                cn.com.talvevo.ida.util.pki.cert.X509Cert xcert = SMFileTool.getCert();
                keyentry.setCert(xcert);// 证书
                keyentry.setKey(SMFileTool.getPrvKey());// 私钥
                return keyentry;
            } catch (PKIException e) {
                Log.e("Parse P12 Cert exception[C0000110]", "May be a wrong password", e);
                throw new PNXClientException("C0000110", e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * 导入SM2 P12文件的密钥对，包括证书和私钥
     * 
     * @param password 证书密码
     * @param pfxPath p12证书文件路径
     * @return 密钥对
     */
    public static KeyEntry loadSM2KeyEntry(String password, String pfxPath) {
        // Only swaps the argument order and calls the two-argument loadSM2File.
        KeyEntry newKeyPair = loadSM2File(pfxPath, password);
        return newKeyPair;
    }
    
    public static KeyEntry loadSM2SplitFile(String alias, String passwd, Context context, String pwdSource) throws PNXClientException {
        // Uses the .jit set of pieces.
        return loadSM2SplitFile(alias, passwd, context, pwdSource, ".jit");
    }
    
    /**
     * 读取文件内容
     * 
     * @param path
     * @return
     * @throws IOException
     */
    public static byte[] readfile(String path) throws IOException {
        // Reads the whole file in one call into an array sized by file.length(). In "rw" mode,
        // RandomAccessFile creates a missing file, so a path that does not exist yields an empty
        // array instead of an exception.
        RandomAccessFile file = new RandomAccessFile(path, "rw");
        byte[] b = new byte[(int)file.length()];
        file.read(b);
        file.close();
        return b;
    }

    /**
     * 将输入流转换为字节数组.
     * 
     * @param input 输入流
     * @return 字节数组
     * @throws IOException
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        // Copies in 4096-byte chunks until read returns -1, so the length need not be known in
        // advance. The input stream is left open.
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] buffer = new byte[4096];

        int n = -1;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }

        return output.toByteArray();
    }
    /**
     * @param splitFilePath 分证书文件路径
     * @throws PNXClientException 文件不存在
     */
    public static void verifySm2SplitFile(String splitFilePath) throws PNXClientException {
        // Returns normally when the path exists and throws PNXClientException C0000122 when it
        // does not.
        boolean split1 = false;
        split1 = isFileExist(splitFilePath);
        if (!split1) {
            Log.e("FileUtil", "path:" + splitFilePath + "is not exist");
            throw new PNXClientException("C0000122");
        }
    }
    /**
     * The method tries two password forms. When pwdSource is "1", the first try uses
     * CommonUtil.genPassWord(context, passwd) and the fallback uses passwd as given; for any other
     * value, including null, the order is reversed.
     */
    public static KeyEntry loadSM2SplitFile(String alias, String passwd, Context context, String pwdSource, String suffix)
            throws PNXClientException {
        Log.i("FileUtil loadSM2SplitFile","alias:"+alias);
        String againPw = passwd;
        if ("1".equals(pwdSource)) {
            passwd = CommonUtil.genPassWord(context, passwd);
        } else {
            againPw = CommonUtil.genPassWord(context, passwd);
        }
        byte[] splitFile1 = null;
        byte[] splitFile2 = null;
        byte[] splitFile3 = null;
        // A read failure on any of the three pieces becomes C0000123, and the pieces that were
        // already read are discarded.
        try {
            splitFile1 = readfile(buildFilePathByChdir(alias + "_1", suffix));
            splitFile2 = readfile(buildFilePathByChdir(alias + "_2", suffix));
            splitFile3 = readfile(buildFilePathByChdir(alias + "_3", suffix));
        } catch (Exception e) {
            throw new PNXClientException("C0000123", e);
        }

        // Rejoins the pieces in the order 1, 2, 3 into the bytes that parseSMFile then opens with
        // a password.
        byte[] p12content = SmSplitFile.parseSm2SplitFile(splitFile1, splitFile2, splitFile3);
        boolean againp = true;
        // Any exception from the first attempt is only logged and leads to the second attempt. On
        // the second attempt, only a PKIException is turned into C0000110.
        try {
            SMFileTool.parseSMFile(p12content, passwd);
            againp = false;
        } catch (Exception e) {
            Log.e("Parse P12 Cert exception", "May be a wrong password or bind is not match,continue find next p12", e);
            againp = true;
        }

        if (againp) {
            Log.i("againP", "op againP:");
            try {
                SMFileTool.parseSMFile(p12content, againPw);
            } catch (PKIException e) {
                Log.e("Parse P12 Cert exception[C0000110]", "May be a wrong password", e);
                throw new PNXClientException("C0000110", e);
            }
        }

        // The certificate and private key come from the state that the successful parse above left
        // in SMFileTool.
        try {
            KeyEntry keyentry = new KeyEntry();
            X509Cert xcert = SMFileTool.getCert();
            keyentry.setCert(xcert);// 证书
            keyentry.setKey(SMFileTool.getPrvKey());// 私钥
            return keyentry;
        } catch (Exception e) {
            Log.e("Parse P12 Cert exception[C0000110]", "May be a wrong password", e);
            throw new PNXClientException("C0000110", e);
        }
    }

    /**
     * 导入SM2 P12文件的密钥对，包括证书和私钥
     * 
     * @param password 证书密码
     * @param pfxPath p12证书文件路径
     * @param context Android Context
     * @param pwdSrc 密码来源
     * @return 密钥对
     */
    public static KeyEntry loadSM2KeyEntry(String password, String pfxPath, Context context, String pwdSrc) {
        // Passes the call to the four-argument loadSM2File, which tries both password forms.
        KeyEntry newKeyPair = loadSM2File(pfxPath, password, context, pwdSrc);
        return newKeyPair;
    }

    /**
     * @param alias
     * @return
     */
    public static boolean isSm2SplitFileExists(String alias) throws PNXClientException {
        // Checks only the .jit set; the .doublejit set is not checked.
        return isSm2SplitFileExists(alias, ".jit");
    }

    /**
     * @param pfxPath
     * @param passwd
     * @return
     */
    public static KeyEntry loadSM2File(String pfxPath, String passwd, Context context, String pwdSource) {
        // Uses the same two-password order as loadSM2SplitFile but parses directly from pfxPath.
        // Every Throwable, including the C0000110 exception, leaves through sneakyThrow without
        // being wrapped.
        try {
            String againPw = passwd;
            if ("1".equals(pwdSource)) {
                passwd = CommonUtil.genPassWord(context, passwd);
            } else {
                againPw = CommonUtil.genPassWord(context, passwd);
            }
            boolean againp = true;
            try {
                SMFileTool.parseSMFile(pfxPath, passwd);
                againp = false;
            } catch (Exception e) {
                Log.e("Parse P12 Cert exception", "May be a wrong password or bind is not match,continue find next p12", e);
                againp = true;
            }

            if (againp) {
                Log.i("againP", "op againP:");
                try {
                    SMFileTool.parseSMFile(pfxPath, againPw);
                } catch (PKIException e) {
                    Log.e("Parse P12 Cert exception[C0000110]", "May be a wrong password", e);
                    throw new PNXClientException("C0000110", e);
                }
            }

            try {
                KeyEntry keyentry = new KeyEntry();
                X509Cert xcert = SMFileTool.getCert();
                keyentry.setCert(xcert);// 证书
                keyentry.setKey(SMFileTool.getPrvKey());// 私钥
                return keyentry;
            } catch (Exception e) {
                Log.e("Parse P12 Cert exception[C0000110]", "May be a wrong password", e);
                throw new PNXClientException("C0000110", e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same steps as the stream version, but the container comes from a byte array.
     */
    public static KeyEntry loadP12File(byte[] p12byte, char[] decpasswd) throws PNXClientException {
        try {
            PKCS12 p12 = new PKCS12();
            p12.load(p12byte);
            p12.decrypt(decpasswd);
            KeyEntry keyentry = new KeyEntry();
            X509Cert xcert = p12.getCertificate();
            keyentry.setCert(xcert);// 证书
            keyentry.setKey(p12.getPrivateKey());// 私钥
            return keyentry;
        } catch (PKIException e) {
            Log.e("Parse P12 Cert exception[C0000110]", "May be a wrong password", e);
            throw new PNXClientException("C0000110", e);
        }
    }

    /** 抛出异常而不在方法签名中声明受检异常 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original Throwable is thrown
        // unchanged, whether checked or not. The RuntimeException return type only lets callers
        // write "throw sneakyThrow(t)"; the method never returns.
        throw (T) thrown;
    }
}
