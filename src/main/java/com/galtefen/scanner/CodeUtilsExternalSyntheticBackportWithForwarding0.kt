package com.galtefen.scanner
