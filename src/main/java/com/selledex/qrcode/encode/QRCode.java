/*
 * Empty class with no fields or methods; it holds no QR data.
 */
package com.selledex.qrcode.encode;

public class QRCode
{
}
